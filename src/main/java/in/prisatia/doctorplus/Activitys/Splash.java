/*
 * Shows the splash layout, waits 2300 ms on a main-thread Handler, then opens either the login
 * screen or the main screen. The choice depends on whether the session holds a stored user id.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.SessionManager;

public class Splash extends AppCompatActivity {

    private Activity activity;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sessionManager = new SessionManager(this);

        setContentView(R.layout.activity_splash);

        int SPLASH_TIME_OUT = 2300;
        new Handler().postDelayed(() -> {
            // An empty user id means nobody is logged in, so the user goes to LoginScreen;
            // otherwise the user goes straight to MainActivity. Both branches call finish() so
            // Back does not return to the splash, and getUserId must return non-null for isEmpty
            // to work.
            if (sessionManager.getUserId().isEmpty()) {

                Intent intent = new Intent(activity, LoginScreen.class);
                startActivity(intent);
                finish();

            } else {

                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                finish();

            }
        }, SPLASH_TIME_OUT);

    }
}
