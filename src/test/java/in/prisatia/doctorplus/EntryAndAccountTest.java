/*
 * Robolectric tests drive the app's entry and account screens against a backend started before
 * each test, by clicking views and then checking field errors, toasts, session state and which
 * activity each screen starts next. Multi-screen flows build each next screen from the Intent the
 * previous one started, so extras pass along just as in the app. SessionManager's stored user id
 * links log in, splash routing and log out. Delayed or network-driven results are awaited by
 * polling helpers, while the splash delay is skipped by idling the main looper for 2300 ms.
 */
package in.prisatia.doctorplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import in.prisatia.doctorplus.Activitys.ForgotPasswordActivity;
import in.prisatia.doctorplus.Activitys.IntroScreen;
import in.prisatia.doctorplus.Activitys.LoginScreen;
import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Activitys.ResetPasswordActivity;
import in.prisatia.doctorplus.Activitys.SignUpOtpActivity;
import in.prisatia.doctorplus.Activitys.SignupScreen;
import in.prisatia.doctorplus.Activitys.Splash;
import in.prisatia.doctorplus.utils.SessionManager;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Intro, splash, log in, sign up, forgot password, log out, exit. */
@RunWith(RobolectricTestRunner.class)
public class EntryAndAccountTest {

    @Before
    public void setUp() {
        // Runs before every test, so the backend is up before any activity is built.
        startBackend();
    }

    @Test
    public void introSlidesMoveOnAndOpenSplash() {
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intro_view_pager_id);
        // The pager holds three slides, so two clicks move from index 0 to index 2, the last
        // slide.
        assertEquals(3, pager.getAdapter().getCount());
        View next = intro.findViewById(R.id.intro_next_fab_id);
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // No activity has started yet, which shows the first two clicks only change pages.
        assertNull(shadowOf(intro).getNextStartedActivity());
        next.performClick();
        // A third click on the last slide leaves the intro for Splash and finishes the intro.
        nextStarted(intro, Splash.class);
        assertTrue(intro.isFinishing());

        // A fresh intro shows that skip goes to Splash straight from the first slide.
        IntroScreen again = Robolectric.buildActivity(IntroScreen.class).setup().get();
        again.findViewById(R.id.intro_skip_fab_id).performClick();
        nextStarted(again, Splash.class);
    }

    @Test
    public void splashRoutesByStoredUser() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Idling the main looper for 2300 ms lets the splash's delayed routing run; with no stored
        // user it opens LoginScreen.
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        nextStarted(splash, LoginScreen.class);

        logIn();
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        // Once a user is stored, the intro starts Splash on setup alone, with no click.
        nextStarted(intro, Splash.class);
        Splash loggedIn = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        nextStarted(loggedIn, MainActivity.class);
    }

    @Test
    public void logInStoresSessionAndShowsUserInDrawer() {
        MainActivity main = logIn();
        assertEquals("Rahul Sharma", text(main, R.id.header_name_id));
        assertEquals("9876543210", text(main, R.id.header_number_id));
        // A successful log in leaves a non-empty user id in the session.
        assertFalse(new SessionManager(main).getUserId().isEmpty());
    }

    @Test
    public void logInRefusesWrongPasswordAndEmptyFields() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.login_btn_id).performClick();
        // With both fields empty, only the email field gets the error; the password field is
        // checked once email is filled.
        assertEquals("Field Required", ((EditText) login.findViewById(R.id.login_email_id)).getError().toString());
        type(login, R.id.login_email_id, EMAIL);
        login.findViewById(R.id.login_btn_id).performClick();
        assertEquals("Field Required", ((EditText) login.findViewById(R.id.login_password_id)).getError().toString());

        type(login, R.id.login_password_id, "wrong-password");
        login.findViewById(R.id.login_btn_id).performClick();
        waitForToast("Invalid email or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused log in shows a toast, starts no screen and stores no user id.
        assertTrue(new SessionManager(login).getUserId().isEmpty());
    }

    @Test
    public void signUpVerifiesMobileByOtpThenRegisters() {
        SignUpOtpActivity otp = Robolectric.buildActivity(SignUpOtpActivity.class).setup().get();
        idle();
        EditText mobile = otp.findViewById(R.id.txt_mobile);
        mobile.setText("98765");
        otp.findViewById(R.id.btnVerify).performClick();
        // A five-digit number is rejected with a field error.
        assertEquals("Enter a valid mobile", mobile.getError().toString());

        mobile.setText("9876543210");
        otp.findViewById(R.id.btnVerify).performClick();
        // The message shows the number with the 91 country code in front: 9876543210 becomes
        // 919876543210.
        waitForToast("your number 919876543210 is already registered!");

        mobile.setText("9123400001");
        otp.findViewById(R.id.btnVerify).performClick();
        // The OTP is sent to the +91 form of the number, and the code entry panel becomes visible
        // once sending succeeds.
        waitUntil(() -> otpSentTo("+919123400001") != null
                && otp.findViewById(R.id.rl_otp).getVisibility() == View.VISIBLE);
        String code = otpSentTo("+919123400001");
        EditText pin = otp.findViewById(R.id.pinView);
        Button verify = otp.findViewById(R.id.btn_otp_verify);
        // Picks a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        pin.setText(code.equals("000000") ? "111111" : "000000");
        verify.performClick();
        TextView status = otp.findViewById(R.id.otptext);
        // A wrong code keeps the user on this screen and only changes the status text.
        waitUntil(() -> "X Incorrect OTP".equals(status.getText().toString()));
        pin.setText(code);
        verify.performClick();
        waitUntil(() -> "OTP Verified".equals(status.getText().toString()));
        // After verification the same button is relabelled Next, and a further click on it starts
        // SignupScreen.
        assertEquals("Next", verify.getText().toString());
        verify.performClick();
        Intent toSignup = nextStarted(otp, SignupScreen.class);

        // Built from the OTP screen's Intent, so the signup screen receives whatever extras that
        // screen attached.
        SignupScreen signup = Robolectric.buildActivity(SignupScreen.class, toSignup).setup().get();
        type(signup, R.id.signup_name_id, "Asha Rao");
        type(signup, R.id.signup_email_id, "asha-at-example");
        signup.findViewById(R.id.signup_btn_id).performClick();
        // An email without an at sign is rejected before the passwords are checked.
        assertEquals("Invalid Email", ((EditText) signup.findViewById(R.id.signup_email_id)).getError().toString());
        type(signup, R.id.signup_email_id, "asha@example.com");
        type(signup, R.id.signup_password_id, "asha-pass");
        type(signup, R.id.signup_confirm_password_id, "asha-pass2");
        signup.findViewById(R.id.signup_btn_id).performClick();
        assertEquals("Password Not Matched",
                ((EditText) signup.findViewById(R.id.signup_confirm_password_id)).getError().toString());
        type(signup, R.id.signup_confirm_password_id, "asha-pass");
        ((CheckBox) signup.findViewById(R.id.signup_checkbox_id)).setChecked(true);
        signup.findViewById(R.id.signup_btn_id).performClick();
        // peekNextStartedActivity leaves the Intent in place, so nextStarted can still read it
        // below.
        waitUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);
        nextStarted(signup, LoginScreen.class);

        MainActivity main = logIn("asha@example.com", "asha-pass");
        // The drawer shows the mobile number verified on the OTP screen, which was never typed on
        // the signup screen.
        assertEquals("9123400001", text(main, R.id.header_number_id));
    }

    @Test
    public void signUpMobileCheckRunsBeforePushTokenArrives() {
        // Built without setup() and without idle(), so work still queued on the main looper has
        // not run when Verify is clicked; the registered-number check must still reach the server.
        SignUpOtpActivity otp = Robolectric.buildActivity(SignUpOtpActivity.class).create().start().resume().get();
        ((EditText) otp.findViewById(R.id.txt_mobile)).setText("9876543210");
        otp.findViewById(R.id.btnVerify).performClick();
        waitForToast("your number 919876543210 is already registered!");
    }

    @Test
    public void entryScreensReportServerErrors() {
        // Every screen inside this block talks to a backend that answers with errors.
        withServerErrors(() -> {
            LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
            type(login, R.id.login_email_id, EMAIL);
            type(login, R.id.login_password_id, PASSWORD);
            login.findViewById(R.id.login_btn_id).performClick();
            waitUntil(() -> true);
            // A failed log in request starts no screen and stores no user id.
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(new SessionManager(login).getUserId().isEmpty());

            ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                    new Intent().putExtra("mobile", "9876543210")).setup().get();
            type(reset, R.id.edtNewPass, "new-pass1");
            type(reset, R.id.edtConfmPass, "new-pass1");
            reset.findViewById(R.id.resetPass_btn).performClick();
            waitForToast("HTTP 404 Not Found");
            // The reset screen shows the HTTP status text as a toast and hides its progress bar
            // again.
            assertEquals(View.GONE, reset.findViewById(R.id.progress_resetPass).getVisibility());

            SignUpOtpActivity otp = Robolectric.buildActivity(SignUpOtpActivity.class).setup().get();
            idle();
            ((EditText) otp.findViewById(R.id.txt_mobile)).setText("9123400009");
            otp.findViewById(R.id.btnVerify).performClick();
            // The OTP screen reports server errors with a generic message rather than the status
            // text.
            waitForToast("Internet Error");

            // Clears earlier toasts so the identical message from the OTP screen cannot satisfy
            // the next wait.
            ShadowToast.reset();
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
            idle();
            ((EditText) forgot.findViewById(R.id.txt_mobile)).setText("9123400002");
            forgot.findViewById(R.id.btnVerify).performClick();
            waitForToast("Internet Error");
        });
    }

    @Test
    public void forgotPasswordResetsByMobileOtp() {
        // Creates an account with this mobile so the forgot-password flow starts from a registered
        // number.
        register("Ravi Iyer", "9123400002", "ravi@example.com", "old-pass1");
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.login_forgot_text_id).performClick();
        Intent toForgot = nextStarted(login, ForgotPasswordActivity.class);

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, toForgot).setup().get();
        idle();
        ((EditText) forgot.findViewById(R.id.txt_mobile)).setText("9123400002");
        forgot.findViewById(R.id.btnVerify).performClick();
        waitUntil(() -> otpSentTo("+919123400002") != null
                && forgot.findViewById(R.id.rl_otp).getVisibility() == View.VISIBLE);
        ((EditText) forgot.findViewById(R.id.pinView)).setText(otpSentTo("+919123400002"));
        forgot.findViewById(R.id.btn_otp_verify).performClick();
        waitUntil(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        Intent toReset = nextStarted(forgot, ResetPasswordActivity.class);
        // The reset screen receives the ten-digit number without the +91 prefix used when sending
        // the OTP.
        assertEquals("9123400002", toReset.getStringExtra("mobile"));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        TextInputLayout newPass = reset.findViewById(R.id.inptNewPass);
        TextInputLayout confirm = reset.findViewById(R.id.intConfPass);
        View button = reset.findViewById(R.id.resetPass_btn);
        button.performClick();
        // Empty new password is the first rule checked.
        assertEquals("Please enter password", newPass.getError().toString());
        type(reset, R.id.edtNewPass, "new1");
        button.performClick();
        // "new1" has four characters, below the six required.
        assertEquals("please enter 6 digit password", newPass.getError().toString());
        type(reset, R.id.edtNewPass, "new-pass1");
        button.performClick();
        // With a valid new password, an empty confirm field is reported next, on the confirm
        // layout.
        assertEquals("please enter confirm password", confirm.getError().toString());
        type(reset, R.id.edtConfmPass, "new-pass2");
        button.performClick();
        // A mismatched confirmation is the last rule; matching values then send the reset request.
        assertEquals("Password not match", confirm.getError().toString());
        type(reset, R.id.edtConfmPass, "new-pass1");
        button.performClick();
        waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        nextStarted(reset, LoginScreen.class);

        LoginScreen old = Robolectric.buildActivity(LoginScreen.class).setup().get();
        type(old, R.id.login_email_id, "ravi@example.com");
        type(old, R.id.login_password_id, "old-pass1");
        old.findViewById(R.id.login_btn_id).performClick();
        // The old password is refused after the reset, and the new one logs in below.
        waitForToast("Invalid email or password");
        assertNull(shadowOf(old).getNextStartedActivity());
        logIn("ravi@example.com", "new-pass1");
    }

    @Test
    public void logOutClearsSessionAndNextStartRoutesToLogin() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_logout_id);
        nextStarted(main, LoginScreen.class);
        // Log out opens LoginScreen and clears the stored user id, so a later splash routes to log
        // in.
        assertTrue(new SessionManager(main).getUserId().isEmpty());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(2300, TimeUnit.MILLISECONDS);
        nextStarted(splash, LoginScreen.class);
    }

    @Test
    public void backAsksBeforeExitAndNoStays() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // LoginScreen gets the back key through onKeyDown, while MainActivity below gets it
        // through onBackPressed.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerNoToExit();
        assertFalse(login.isFinishing());

        MainActivity main = logIn();
        main.onBackPressed();
        answerNoToExit();
        assertFalse(main.isFinishing());
    }

    /**
     * Checks the most recent dialog is the exit prompt, answers No, and idles the looper so the
     * dismissal is processed before asserting the dialog is closed; callers then check their
     * activity is not finishing.
     */
    private static void answerNoToExit() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
