/*
 * Robolectric tests for the account screens reached from the drawer or the header: profile
 * editing, profile photo upload, password change, wallet history, referral sharing and the rate-us
 * link. Each test logs in, opens a screen and waits for its server reply with waitUntil,
 * waitForToast or waitForProfile, because loads and saves complete asynchronously. Tests that
 * change stored data register their own account, while read-only tests use the default login. The
 * helpers at the end set and read spinners, wait until a profile has loaded and read errors from
 * TextInputLayout fields.
 */
package in.prisatia.doctorplus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import in.prisatia.doctorplus.Activitys.LoginScreen;
import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Fragment.ProfileFragment;
import in.prisatia.doctorplus.utils.SessionManager;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile, profile photo, change password, wallet, refer a friend, rate us. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndAccountTest {

    /**
     * Runs before every test, so each test's registration and login go to a started backend.
     */
    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void profileOpensFromDrawerAndHeaderFilledFromServer() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_account_id);
        // The profile loads from the server and then fills the state, city and blood-group
        // spinners, so the wait checks the name and all three selections together.
        waitForProfile(main, "Rahul Sharma", "Maharashtra", "Pune", "B+");
        assertEquals("1990-05-14", text(main, R.id.profile_dob_id));
        assertTrue(main.findViewById(R.id.profile_male_radio_id).isSelected());
        // The city spinner holds only the cities of the loaded state, three here.
        assertEquals(3, ((Spinner) main.findViewById(R.id.profile_city_id)).getCount());
        assertEquals("123412341234", text(main, R.id.profile_adhaar_id));
        assertEquals("12 Paud Road, Kothrud", text(main, R.id.profile_address_id));

        // Back returns to the home screen, from which the header's edit control must open the same
        // loaded profile as the drawer item.
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.header_edit_profile_id).performClick();
        waitForProfile(main, "Rahul Sharma", "Maharashtra", "Pune", "B+");
    }

    @Test
    public void profileChecksThenSavedChangeComesBackOnReopen() {
        // A fresh account keeps the saved changes from touching the default profile, which other
        // tests read.
        register("Meena Joshi", "9123413001", "meena.profile@example.com", "meena-pass");
        MainActivity main = logIn("meena.profile@example.com", "meena-pass");
        main.findViewById(R.id.header_edit_profile_id).performClick();
        waitForProfile(main, "Meena Joshi", "Maharashtra", "Mumbai", "A+");
        View save = main.findViewById(R.id.editProfile_btn);
        int[] fields = {R.id.profile_name_id, R.id.profile_adhaar_id, R.id.profile_address_id,
                R.id.profile_weight_id, R.id.profile_height_id, R.id.profile_illness_id};
        String[] values = {"Meena R Joshi", "987698769876", "4 MG Road", "58", "160", "Asthma"};
        // The name comes filled in from registration, so it is cleared to make the first save fail
        // on it too.
        type(main, R.id.profile_name_id, "");
        // Each save flags only the first empty field, in the order of fields; for example, the
        // first tap flags the name, and after the name is typed the next tap flags the ID number,
        // until illness is filled.
        for (int i = 0; i < fields.length; i++) {
            save.performClick();
            assertEquals("Field Required", ((EditText) main.findViewById(fields[i])).getError().toString());
            type(main, fields[i], values[i]);
        }
        // Once every text field is filled, gender and date of birth are checked next and reported
        // by toast rather than by field error.
        save.performClick();
        assertEquals("please select Gender", latestToast());
        main.findViewById(R.id.profile_female_radio_id).performClick();
        save.performClick();
        assertEquals("please select DOB", latestToast());
        main.findViewById(R.id.profile_dob_id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is shown as 3, and the field shows month
        // and day without zero padding.
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1995-3-7", text(main, R.id.profile_dob_id));
        // Changing the state reloads the city spinner, so the wait holds until its first city for
        // the new state shows before another city is chosen.
        select(main, R.id.profile_state_id, 1);
        waitUntil(() -> "Bengaluru".equals(selected(main, R.id.profile_city_id)));
        select(main, R.id.profile_city_id, 1);
        select(main, R.id.profile_blood_group_spinner_id, 4);
        save.performClick();
        waitForToast("Profile updated successfully");
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_account_id);
        waitForProfile(main, "Meena R Joshi", "Karnataka", "Mysuru", "O+");
        assertEquals("1995-3-7", text(main, R.id.profile_dob_id));
        assertTrue(main.findViewById(R.id.profile_female_radio_id).isSelected());
        // Starts at 1 because waitForProfile has already checked the name.
        for (int i = 1; i < fields.length; i++) {
            assertEquals(values[i], text(main, fields[i]));
        }
    }

    @Test
    public void profilePhotoGoesThroughCropperIsUploadedAndShownInDrawerOnReturn() throws IOException {
        register("Photo Owner", "9123413002", "photo.profile@example.com", "photo-pass");
        MainActivity main = logIn("photo.profile@example.com", "photo-pass");
        openDrawerItem(main, R.id.nav_menu_account_id);
        ImageView photo = main.findViewById(R.id.profile_image_id);
        // Without storage permission the first tap starts a permission request instead of the
        // image picker.
        photo.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        grantStorage(main);
        photo.performClick();
        crop(main, shadowOf(main).getNextStartedActivityForResult().intent, image(main, "face.png"));

        waitForToast("Profile image updated successfully");
        // After the upload, the session holds the server's image URL.
        assertTrue(new SessionManager(main).getUserImageUrl().contains("/uploads/"));
        waitUntil(() -> photo.getDrawable() != null);
        ImageView header = main.findViewById(R.id.header_image_id);
        // The drawer header is not updated at once; only the pause and resume below make it load
        // the new image.
        assertNull(header.getDrawable());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        waitUntil(() -> header.getDrawable() != null);
    }

    @Test
    public void changePasswordStoresNewKeyAndNewPasswordLogsIn() {
        register("Pass Changer", "9123413003", "changer.profile@example.com", "first-pass");
        MainActivity main = logIn("changer.profile@example.com", "first-pass");
        // The stored key before the change, compared below with the key saved after it.
        String oldKey = new SessionManager(main).getUserApi();
        openDrawerItem(main, R.id.nav_menu_change_password_id);
        type(main, R.id.edtOldPass, "first-pass");
        type(main, R.id.edtNewPass, "second-pass");
        type(main, R.id.edtConfmPass, "second-pass");
        main.findViewById(R.id.change_pass_update_btn_id).performClick();
        waitForToast("Password changed successfully, please login again");
        // The success path starts the login screen, and its intent is kept to build that screen
        // below.
        Intent toLogin = nextStarted(main, LoginScreen.class);
        String newKey = new SessionManager(main).getUserApi();
        // The change saves a new non-empty key in the session.
        assertFalse(newKey.isEmpty());
        assertNotEquals(oldKey, newKey);

        // The login screen is built from the intent the change started; a login with the new
        // password must start MainActivity.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, toLogin).setup().get();
        type(login, R.id.login_email_id, "changer.profile@example.com");
        type(login, R.id.login_password_id, "second-pass");
        login.findViewById(R.id.login_btn_id).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        nextStarted(login, MainActivity.class);
    }

    @Test
    public void changePasswordChecksAndWrongOldPassword() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_change_password_id);
        View update = main.findViewById(R.id.change_pass_update_btn_id);
        update.performClick();
        // Errors go on the TextInputLayout wrappers, in order: missing old password, then a new
        // password shorter than four characters, then a mismatch, and only after those does the
        // request reach the server.
        assertEquals("please enter old password", error(main, R.id.inpOldPass));
        type(main, R.id.edtOldPass, "not-my-password");
        type(main, R.id.edtNewPass, "abc");
        update.performClick();
        assertEquals("please enter min 4 digit Password", error(main, R.id.inptNewPass));
        type(main, R.id.edtNewPass, "abcd1");
        type(main, R.id.edtConfmPass, "abcd2");
        update.performClick();
        assertEquals("password not match", error(main, R.id.intConfPass));
        type(main, R.id.edtConfmPass, "abcd1");
        update.performClick();
        waitForToast("Old password is incorrect");
        // A wrong old password starts no activity, so the user stays logged in.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void walletShowsBalanceAndHistoryWithCreditsAndDebits() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_wallet_id);
        RecyclerView history = main.findViewById(R.id.wallet_rv_id);
        // The default account has three wallet entries.
        waitUntil(() -> history.getAdapter().getItemCount() == 3);
        CollapsingToolbarLayout title = main.findViewById(R.id.wallet_collapsing_toolbar_id);
        // The rupee sign precedes the balance; the history below adds up to it, as 100 + 50 - 30 =
        // 120.
        assertEquals("Wallet Amount: \u20B9 120", title.getTitle().toString());
        // Rows are expected newest first, with a sign showing credit or debit.
        String[][] rows = {{"Referral bonus", "2024-01-15 12:30:00", "+ \u20B9 50"},
                {"Paid for order ORD1001", "2024-01-10 11:05:00", "- \u20B9 30"},
                {"Signup bonus", "2024-01-01 10:00:00", "+ \u20B9 100"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(history, i);
            assertEquals(rows[i][0], text(row, R.id.item_wallet_msg_id));
            assertEquals(rows[i][1], text(row, R.id.item_wallet_date_id));
            assertEquals(rows[i][2], text(row, R.id.item_wallet_amount_id));
        }
    }

    @Test
    public void accountScreensReportServerErrors() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_account_id);
        waitForProfile(main, "Rahul Sharma", "Maharashtra", "Pune", "B+");
        View save = main.findViewById(R.id.editProfile_btn);
        withServerErrors(() -> {
            save.performClick();
            waitForToast("HTTP 404 Not Found");
        });
        // A failed save leaves the save button enabled, so the user can try again.
        assertTrue(save.isEnabled());
        // Each pair is a drawer item and that screen's progress view; each loop goes back, clears
        // toasts, opens the screen while errors are on, and expects the progress view hidden.
        int[][] screens = {{R.id.nav_menu_account_id, R.id.progress_profile}, {R.id.nav_menu_wallet_id, R.id.progress_wallet}};
        for (int[] screen : screens) {
            main.onBackPressed();
            ShadowToast.reset();
            withServerErrors(() -> {
                openDrawerItem(main, screen[0]);
                waitForToast("HTTP 404 Not Found");
            });
            assertEquals(View.GONE, main.findViewById(screen[1]).getVisibility());
        }
        main.onBackPressed();
        ShadowToast.reset();
        openDrawerItem(main, R.id.nav_menu_change_password_id);
        // PASSWORD is the default login's password, so the request passes the local checks and
        // only the server call fails.
        type(main, R.id.edtOldPass, PASSWORD);
        type(main, R.id.edtNewPass, "other-pass");
        type(main, R.id.edtConfmPass, "other-pass");
        withServerErrors(() -> {
            main.findViewById(R.id.change_pass_update_btn_id).performClick();
            waitForToast("HTTP 404 Not Found");
        });
        assertEquals(View.GONE, main.findViewById(R.id.progress_change).getVisibility());
    }

    @Test
    public void leavingBeforeTheReplyKeepsTheAppRunning() {
        MainActivity main = logIn();
        for (int item : new int[]{R.id.nav_menu_wallet_id, R.id.nav_menu_account_id}) {
            ((NavigationView) main.findViewById(R.id.navigation_view_id)).getMenu().performIdentifierAction(item, 0);
            // The drawer action is run directly and only the pending transactions are executed, so
            // the screen starts its request and back pops it before the reply is handled.
            main.getSupportFragmentManager().executePendingTransactions();
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
            waitUntil(() -> shown(main) instanceof HomeFragment);
        }
    }

    @Test
    public void referShowsOwnCodeAndSharesIt() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_refer_id);
        assertEquals("REF1001", text(main, R.id.refer_code_id));
        main.findViewById(R.id.refer_btn_id).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, whose text carries the user's own
        // referral code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("use my refer code REF1001 and we both get"));
    }

    @Test
    public void rateUsOpensStorePage() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_rate_us_id);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=in.prisatia.doctorplus", intent.getDataString());
    }

    /** Waits until the profile shown has loaded the name and these spinner choices. */
    private static void waitForProfile(MainActivity main, String name, String state, String city, String blood) {
        // The fragment type is tested first, so the field and spinner lookups only run once the
        // profile screen is shown.
        waitUntil(() -> shown(main) instanceof ProfileFragment && name.equals(text(main, R.id.profile_name_id))
                && state.equals(selected(main, R.id.profile_state_id))
                && city.equals(selected(main, R.id.profile_city_id))
                && blood.equals(selected(main, R.id.profile_blood_group_spinner_id)));
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static String selected(Activity activity, int spinnerId) {
        Object item = ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
        // Null when the spinner has no selected item, for example before its adapter is filled, so
        // the waits keep polling.
        return item == null ? null : item.toString();
    }

    private static String error(Activity activity, int layoutId) {
        // The error is read from the wrapping TextInputLayout; a field without an error makes
        // toString throw and fails the test.
        return ((TextInputLayout) activity.findViewById(layoutId)).getError().toString();
    }

}
