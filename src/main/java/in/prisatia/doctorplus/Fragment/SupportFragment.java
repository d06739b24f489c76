/*
 * Shows the support screen, where both the close icon and the toolbar back icon pop the fragment
 * back stack. While resumed, it locks MainActivity's shared drawer closed. onPause unlocks it, so
 * other screens get the drawer back.
 */
package in.prisatia.doctorplus.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.R;

public class SupportFragment extends Fragment {

    ImageView close;
    FloatingActionButton sendBtn;
    EditText name, email, message;
    public SupportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support, container, false);

        close = view.findViewById(R.id.support_close_id);
        sendBtn = view.findViewById(R.id.support_send_id);

        // Popping the back stack removes this screen, and its onPause then unlocks the drawer.
        close.setOnClickListener((v) -> {
            getFragmentManager().popBackStack();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        // Set on every resume because the toolbar is shared and other screens install their own
        // listener on it.
        MainActivity.toolbar.setNavigationOnClickListener((view) -> {
            getFragmentManager().popBackStack();
        });
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
