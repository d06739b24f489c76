/*
 * Signs a user in with email and password through the remote login API, then stores the returned
 * profile in SessionManager. onCreate inflates the layout, fills the view fields through
 * setupViews and attaches click handlers. The login button runs formValidation, which calls login
 * only when both fields have text. The two text links open the forgot-password and sign-up
 * screens. login sends the session's app version and type with the credentials, parses the JSON
 * reply, and on success saves the session and replaces this screen with MainActivity. The back key
 * is intercepted to confirm before leaving the app.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginScreen extends AppCompatActivity {

    EditText emailAddress;
    EditText password;

    TextView forgotText;
    TextView signupText;

    Button loginBtn;

    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        sessionManager = new SessionManager(this);

        setContentView(R.layout.activity_login_screen);

        setupViews();

        loginBtn.setOnClickListener(view -> {
            formValidation();
        });

        forgotText.setOnClickListener(view -> {
            Intent forgetIntent = new Intent(LoginScreen.this, ForgotPasswordActivity.class);
            startActivity(forgetIntent);
        });

        signupText.setOnClickListener(view -> {
            Intent signUpIntent = new Intent(LoginScreen.this, SignUpOtpActivity.class);
            startActivity(signUpIntent);
        });
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated login layout, and the
     * listeners set in onCreate need these fields filled.
     */
    private void setupViews() {

        emailAddress = findViewById(R.id.login_email_id);
        password = findViewById(R.id.login_password_id);

        forgotText = findViewById(R.id.login_forgot_text_id);
        signupText = findViewById(R.id.login_signup_text_id);

        loginBtn = findViewById(R.id.login_btn_id);

        progressBar = findViewById(R.id.progress_login);
    }

    /**
     * Email is checked first and checking stops at the first empty field, so only one error shows
     * and focus moves to it. Emptiness is tested on untrimmed text, so input made only of spaces
     * passes here and reaches login() as an empty string after trimming.
     */
    private void formValidation() {
        if (TextUtils.isEmpty(emailAddress.getText().toString())) {
            emailAddress.setError("Field Required");
            emailAddress.requestFocus();
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            password.setError("Field Required");
            password.requestFocus();
        } else {
            login();
        }
    }

    private void login() {

        // Trimmed before sending, so spaces typed around either value are not part of the request.
        final String email = emailAddress.getText().toString().trim();
        final String pass = password.getText().toString().trim();

        System.out.println("LoginScreen login : " + sessionManager.getAppVersion() + "-----" + sessionManager.getAppType() + "---email---" + email);

        // Retrofit's enqueue runs the call off the main thread and delivers onResponse or
        // onFailure back to it, which is why the callbacks can touch views and start activities
        // directly.
        RetrofitsClient.getInstance().getApi().login(sessionManager.getAppVersion(), sessionManager.getAppType(), email, pass)

                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx status is wrapped in HttpException and routed through
                        // onFailure, so only successful responses reach the parsing below.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        // The body is read once with string(), which consumes the stream and
                        // throws IOException if the read fails.
                        try {

                            //creating json object
                            JSONObject object = new JSONObject(response.body().string());

                            // The reply carries a boolean "response" flag and a "msg" text; the
                            // message is shown as a toast in both the accepted and the rejected
                            // branch.
                            boolean isSuccess = object.getBoolean("response");
                            String message = object.getString("msg");

                            if (isSuccess) {
                                // Each getString below throws JSONException when its key is
                                // absent. createLoginSession runs only after every field is read,
                                // so one missing key means nothing is saved and the user stays on
                                // this screen.
                                JSONObject userJson = object.getJSONObject("data");
                                String userUniId = userJson.getString("user_uni_id");
                                String userRoleId = userJson.getString("user_role_id");
                                String apiKey = userJson.getString("user_api_key");
                                String username = userJson.getString("username");
                                String userEmail = userJson.getString("email");
                                String phoneNumber = userJson.getString("phone_number");
                                String mobileVerified = userJson.getString("mobile_verified");
                                String emailVerified = userJson.getString("email_verified");
                                String userFcmToken = userJson.getString("user_fcm_token");
                                // The value is not kept, but the call still requires the key to be
                                // present in "data".
                                userJson.getString("user_ios_token");
                                String selfReferralCode = userJson.getString("self_referral_code");
                                String referralCode = userJson.getString("referral_code");
                                String loginStatus = userJson.getString("login_status");
                                String trash = userJson.getString("trash");
                                String userId = userJson.getString("user_id");
                                String userFullName = userJson.getString("user_full_name");
                                String userGenderId = userJson.getString("user_gender_id");
                                String userGender = userJson.getString("user_gender");
                                String userDob = userJson.getString("user_dob");
                                String userAadharNumber = userJson.getString("user_aadhar_number");
                                String userAddress = userJson.getString("user_address");
                                String userKycVerify = userJson.getString("user_kyc_verify");
                                String userCityId = userJson.getString("user_city_id");
                                String userCity = userJson.getString("user_city");
                                String userStateId = userJson.getString("user_state_id");
                                String userState = userJson.getString("user_state");
                                String userImage = userJson.getString("user_image");
                                String userImageUrl = userJson.getString("user_image_url");
                                String userBloodGroup = userJson.getString("user_blood_group");
                                String userWeight = userJson.getString("user_weight");
                                String userHeight = userJson.getString("user_height");
                                String userIllness = userJson.getString("user_illness");




                                // Arguments are positional, so this order must match
                                // createLoginSession's parameters; a swap between two String
                                // arguments would still compile.
                                sessionManager.createLoginSession(userUniId, userRoleId, apiKey, userEmail, username,
                                        phoneNumber, mobileVerified, emailVerified, userFcmToken,
                                        selfReferralCode, referralCode, loginStatus, trash, userId, userFullName,
                                        userGenderId, userGender, userDob, userAadharNumber, userAddress,
                                        userKycVerify, userCityId, userCity, userStateId, userState, userImage,
                                        userImageUrl, userBloodGroup, userWeight, userHeight, userIllness);

                                Toast.makeText(LoginScreen.this, message, Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                // finish() removes the login screen, so back from MainActivity
                                // does not return here.
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(LoginScreen.this, message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {

                            // Parse and read failures are only printed to the log, with no message
                            // shown to the user.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }

                });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so the default handling in super.onKeyDown
        // does not run and the exit dialog appears instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogOnBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * setCancelable(false) keeps the dialog open on back or outside taps, so the user must pick
     * Yes or No; No has a null listener and just dismisses it.
     */
    protected void dialogOnBackPress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreen.this);
        builder.setTitle("Are you sure you want to exit?");
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes first brings up the home screen, then finishes this activity, then
                // System.exit(0) ends the whole process.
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
