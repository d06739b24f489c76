/*
 * Hosts the signed-in part of the app: a toolbar with a navigation drawer over a frame that shows
 * one fragment at a time. onCreate fills the drawer header from the session's name, phone and
 * image url, installs the toolbar and drawer toggle, and opens HomeFragment. Most drawer items
 * swap a fragment into the frame with a back-stack entry and close the drawer; a few start an
 * activity or log out instead. onBackPressed first closes an open drawer. From HomeFragment it
 * asks before exiting; otherwise it pops the fragment back stack. onResume reloads the header
 * image so it follows changes made while the screen was away.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prisatia.doctorplus.Fragment.AboutUsFragment;
import in.prisatia.doctorplus.Fragment.AmbulanceFragment;
import in.prisatia.doctorplus.Fragment.AppointmentBookedFragment;
import in.prisatia.doctorplus.Fragment.BlogFragment;
import in.prisatia.doctorplus.Fragment.ChangePasswordFragment;
import in.prisatia.doctorplus.Fragment.ContactUsFragment;
import in.prisatia.doctorplus.Fragment.DonorFragment;
import in.prisatia.doctorplus.Fragment.FaqFragment;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Fragment.InvoiceListFragment;
import in.prisatia.doctorplus.Fragment.KYCFragment;
import in.prisatia.doctorplus.Fragment.PolicyFragment;
import in.prisatia.doctorplus.Fragment.ProfileFragment;
import in.prisatia.doctorplus.Fragment.ReferFragment;
import in.prisatia.doctorplus.Fragment.TermConditionFragment;
import in.prisatia.doctorplus.Fragment.UploadPresciptionFragment;
import in.prisatia.doctorplus.Fragment.WalletFragment;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.SessionManager;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so these views can be reached without an instance; each onCreate replaces them with
     * the views of the newest MainActivity.
     */
    public static DrawerLayout drawerLayout;
    public static Toolbar toolbar;
    public static AppBarLayout appBarLayout;

    NavigationView navigationView;
    CoordinatorLayout coordinatorLayout;
    FrameLayout frameLayout;

    TextView headerName;
    TextView headerPhoneNumber;
    CircleImageView headerImage;
    ImageView headerEditProfile;
    /**
     * Set by doubleBackExit on a first press and cleared again by a delayed task 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    private SessionManager sessionManager;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        activity = this;
        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_main);


        drawerLayout = findViewById(R.id.drawer_layout_id);
        navigationView = findViewById(R.id.navigation_view_id);
        appBarLayout = findViewById(R.id.home_app_bar_layout_id);

        toolbar = findViewById(R.id.home_toolbar_id);

        coordinatorLayout = findViewById(R.id.home_coordinator_layout_id);
        frameLayout = findViewById(R.id.frame_layout_id);

        // The header widgets are looked up inside the drawer's first header view.
        View headerView = navigationView.getHeaderView(0);

        headerName = headerView.findViewById(R.id.header_name_id);
        headerPhoneNumber = headerView.findViewById(R.id.header_number_id);
        headerImage = headerView.findViewById(R.id.header_image_id);
        headerEditProfile = headerView.findViewById(R.id.header_edit_profile_id);

        // Header text is set once here from the session; only the image is refreshed later, in
        // onResume.
        headerName.setText(sessionManager.getUserFullName());
        headerPhoneNumber.setText(sessionManager.getMobile());

        // Opens the profile over the current fragment; the back-stack entry lets back return to
        // what was shown before.
        headerEditProfile.setOnClickListener(view ->
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new ProfileFragment()).addToBackStack("profilefragment").commit());

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        // ScrollingViewBehavior places the content frame below the AppBarLayout and lets the app
        // bar react to the frame's scrolling.
        layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // The toolbar has to be the support action bar before addToggleIcon, which ties the drawer
        // toggle to this same toolbar.
        setSupportActionBar(toolbar);

        addToggleIcon();

        // The first fragment also goes on the back stack, with no name. Back from it is handled by
        // onBackPressed, which shows the exit dialog instead of popping it.
        gotoFragment(new HomeFragment());
        try {
            // Exceptions thrown while setting up the image load are swallowed, so onCreate goes on
            // to install the drawer listener.
            Glide.with(this).load(sessionManager.getUserImageUrl()).circleCrop().into(headerImage);
            System.out.println("AppsContants.SAVE_PROFILEPIC MainActivity " + sessionManager.getUserImageUrl());
        } catch (Exception e) {
        }

        // Every branch returns true, including the default, which marks the selection as handled.
        navigationView.setNavigationItemSelectedListener(item -> {

            switch (item.getItemId()) {
                // Home only closes the drawer and leaves the current fragment as it is.
                case R.id.nav_menu_home_id:

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_wallet_id:
                    // Each fragment item replaces the frame's content with a named back-stack
                    // entry, so back returns to the previous fragment; the drawer closes after the
                    // commit.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new WalletFragment()).addToBackStack("wallet").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_ambulanceList:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new AmbulanceFragment()).addToBackStack("ambulance").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_blooddonor:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new DonorFragment()).addToBackStack("donor").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_prescription:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new UploadPresciptionFragment()).addToBackStack("uoloadpre").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_kyc_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new KYCFragment()).addToBackStack("kycfrag").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_blog_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new BlogFragment()).addToBackStack("blog").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_contact_us_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new ContactUsFragment()).addToBackStack("contact").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_about_us_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new AboutUsFragment()).addToBackStack("about").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_refer_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new ReferFragment()).addToBackStack("refer").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_policy_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new PolicyFragment()).addToBackStack("policy").commit();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_terms_cond_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new TermConditionFragment()).addToBackStack("termcondition").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_faq_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new FaqFragment()).addToBackStack("faq").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_logout_id:

                    // Session data is cleared before LoginScreen starts, and finish() removes this
                    // screen so back cannot return to it after logout.
                    sessionManager.logoutUser();
                    Intent intent = new Intent(MainActivity.this, LoginScreen.class);
                    startActivity(intent);
                    finish();
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_account_id:

                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new ProfileFragment()).addToBackStack("profile").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_rate_us_id:
                    // Opens the app's store listing in whichever app handles ACTION_VIEW for that
                    // URL.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.prisatia.doctorplus"));
                    startActivity(browserIntent);
                    drawerLayout.closeDrawer(Gravity.START);
                    return true;
                case R.id.nav_menu_change_password_id:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new ChangePasswordFragment()).addToBackStack("changepas").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;

                case R.id.nav_menu_invoice:
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new InvoiceListFragment()).addToBackStack("invoice").commit();

                    drawerLayout.closeDrawer(Gravity.START);
                    return true;


                default:
                    return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs after onCreate on first start and again on each return. A new image url saved
            // in the session while another screen was showing then appears in the header.
            Glide.with(this).load(sessionManager.getUserImageUrl()).circleCrop().into(headerImage);
            System.out.println("AppsContants.SAVE_PROFILEPIC MainActivity " + sessionManager.getUserImageUrl());
        } catch (Exception e) {
        }
    }

    public void addToggleIcon() {

        // The open and close strings are the accessibility descriptions for the drawer toggle.
        // syncState() sets the hamburger icon to match the current drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.open, R.string.close);

        // Registering the toggle as a drawer listener keeps the icon in step while the drawer
        // slides.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Replaces the frame's content and records an unnamed back-stack entry, so super.onBackPressed
     * can pop back to the prior content.
     */
    public void gotoFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout_id, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press, and nothing else happens.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout_id);
            // The fragment now in the frame decides what happens. HomeFragment asks to exit,
            // AppointmentBookedFragment goes to a fresh HomeFragment instead of the previous
            // screen, and anything else pops the back stack.
            if (fragment instanceof HomeFragment) {

                dialogOnBackPress();

            } else if (fragment instanceof AppointmentBookedFragment) {
                // Pushing a new HomeFragment rather than popping leaves the booking transaction
                // underneath it on the back stack.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new HomeFragment()).addToBackStack("homefra").commit();

            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * On a first back press the flag is set and a toast is shown. A second press within 2000 ms
     * calls super.onBackPressed and ends the process. A press after the delayed reset starts the
     * cycle again.
     */
    private void doubleBackExit() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            System.exit(0);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // A Handler made with no looper argument uses the calling thread's looper, so the reset
        // runs on the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Yes goes to the home screen,
     * finishes this activity and ends the process with System.exit(0); No just closes the dialog.
     */
    protected void dialogOnBackPress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Are you sure you want to exit?");
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("No",
                null).show();
    }


}
