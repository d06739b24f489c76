package in.prisatia.doctorplus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import in.prisatia.doctorplus.Activitys.LoginScreen;
import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Model.Register.Registered;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the backend stand-in, waiting for its answers, logging in. */
public final class AppTestSupport {

    /** The user in stubs/resources/backend/seed.json. */
    public static final String EMAIL = "rahul@example.com";
    public static final String PASSWORD = "secret123";

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once for the JVM, on a free port, and points the app at it. */
    public static synchronized void startBackend() {
        if (System.getProperty("doctorplus.api.url") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("doctorplus.api.url",
                    "http://127.0.0.1:" + server.getPort() + "/product/doctorplus/api/");
        }
    }

    /**
     * Runs the steps with the app's calls sent to a path outside the backend's API, which the backend
     * answers with 404, as a failing server answers with an error status; then points the app back.
     */
    public static void withServerErrors(Runnable steps) {
        String url = System.getProperty("doctorplus.api.url");
        try {
            System.setProperty("doctorplus.api.url", url.replace("/product/doctorplus/api/", "/outside/"));
            newClient();
            steps.run();
        } finally {
            System.setProperty("doctorplus.api.url", url);
            newClient();
        }
    }

    /** Makes RetrofitsClient build its Retrofit again from the current property. */
    private static void newClient() {
        try {
            Field field = RetrofitsClient.class.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, as the device would between frames. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the backend answer and the main looper run its callbacks until the condition holds. The
     * clock moves on a frame each time, as it does on a device while it waits, so views lay out and
     * report their selections.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            boolean answered = callsInFlight() == 0;
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (answered && callsInFlight() == 0 && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; latest toast: " + latestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The app's backend calls not yet answered and handed to the main looper. A screen that sends a
     * call per keystroke or selection shows whichever answer comes last, so a test step waits for all.
     */
    private static int callsInFlight() {
        try {
            Field field = RetrofitsClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(RetrofitsClient.getInstance());
            return ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String latestToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Waits for a toast with that text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(latestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity that the given one started last; fails when it started none of that class. */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in through the login screen and opens the main screen the way the app does. */
    public static MainActivity logIn(String email, String password) {
        startBackend();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        type(login, R.id.login_email_id, email);
        type(login, R.id.login_password_id, password);
        login.findViewById(R.id.login_btn_id).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = nextStarted(login, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    public static MainActivity logIn() {
        return logIn(EMAIL, PASSWORD);
    }

    /** Registers a user of its own for a test that changes a user, through the app's sign-up call. */
    public static void register(String name, String mobile, String email, String password) {
        startBackend();
        try {
            Registered registered = RetrofitsClient.getInstance().getApi()
                    .userSignupRegister("android", "1.0", name, mobile, email, password, password, "123456")
                    .execute().body();
            assertTrue(registered.getMsg(), registered.isResponse());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The six-digit code that the phone sign-in stand-in "sent" to that number, read from the device log. */
    public static String otpSentTo(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher matcher = Pattern.compile("\\b(\\d{6})\\b").matcher(item.msg);
            if (item.msg.contains(phone) && matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    /** Taps a drawer item. */
    public static void openDrawerItem(MainActivity main, int itemId) {
        NavigationView navigationView = main.findViewById(R.id.navigation_view_id);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The fragment shown in the main screen's content frame. */
    public static Fragment shown(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_id);
    }

    /** The row at that position of a list, scrolled into view and laid out as the user would see it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    public static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    /** The text of a view on screen, or null when there is none. */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** The user grants the storage permission that every image picker checks. */
    public static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the button and the item of its "Select Action" dialog. */
    public static void chooseItem(Activity activity, int button, int item) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * Runs the cropper stand-in that the activity started with that intent: the user picks the image
     * in its gallery, and its result goes back to the activity.
     */
    public static void crop(Activity activity, Intent cropIntent, Uri picked) {
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A small PNG in the app's cache dir, as a gallery app would hand it over. */
    public static Uri image(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
