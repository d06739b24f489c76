/*
 * Shows the user's own referral code and lets them share an invite message containing it through
 * AndroidShare's share sheet. The code comes from SessionManager when the view is built. The share
 * button reads it back from the text view, so the message carries whatever the view shows. While
 * resumed, the screen locks the shared drawer and makes the toolbar back icon pop the back stack.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.allenliu.androidsharelib.AndroidShare;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.SessionManager;

public class ReferFragment extends Fragment {

    private Activity activity;
    private View view;
    private SessionManager sessionManager;
    Button referBtn;
    TextView referCode;
    public ReferFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_refer, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");

        referBtn = view.findViewById(R.id.refer_btn_id);
        referCode = view.findViewById(R.id.refer_code_id);
        // Filled once per view creation from stored session data; no network call is made.
        referCode.setText(sessionManager.getSelfReferealCode());

        // The message is assembled on each tap, joining the code with the rupee symbol string
        // resource placed before the bonus amount.
        referBtn.setOnClickListener((v) -> {
            new AndroidShare.Builder(getActivity())
                    .setContent("Hi, I am using this app for Doctor's appointment booking and found this very helpful. You can use my refer code "+referCode.getText().toString()+" and we both get "+getResources().getString(R.string.rupee_symbol)+" 100 bonus. \nDownload now")
                    .build()
                    .share();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Refer");
        MainActivity.toolbar.setNavigationOnClickListener((view) -> {
            getFragmentManager().popBackStack();
        });
        // Locked closed so the drawer cannot open over this screen; onPause unlocks it.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
