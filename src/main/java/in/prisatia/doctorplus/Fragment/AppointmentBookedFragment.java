/*
 * Shows a confirmation screen after booking. A Lottie animation plays while the text and button
 * are hidden, and both appear when it ends. The button replaces the main frame container with a
 * new HomeFragment and adds that change to the back stack. onResume sets the shared toolbar's back
 * arrow and title and locks the drawer, and onPause unlocks it.
 */
package in.prisatia.doctorplus.Fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.R;

public class AppointmentBookedFragment extends Fragment {

    LottieAnimationView lottieAnimationView;
    TextView bookedText;
    Button bookedBtn;

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Appointment Book");
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_appointment_booked, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");

        lottieAnimationView = view.findViewById(R.id.animation_view);
        bookedText = view.findViewById(R.id.booked_text_id);
        bookedBtn = view.findViewById(R.id.booked_btn_id);

        // Only start and end are handled, so a cancelled animation leaves the text and button
        // hidden.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bookedText.setVisibility(View.GONE);
                bookedBtn.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bookedText.setVisibility(View.VISIBLE);
                bookedBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        bookedBtn.setOnClickListener(view1 -> {
            // Replacing frame_layout_id swaps this screen for HomeFragment, and addToBackStack
            // under "tag" lets Back undo the swap and return here.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout_id, new HomeFragment());
            fragmentTransaction.addToBackStack("tag");
            fragmentTransaction.commit();
        });

        return view;
    }
}
