/*
 * Collects the remaining registration details for a mobile number already confirmed on the
 * previous screen, and submits them to the server. setupView binds the widgets and shows the
 * "MobNo" extra, and then setupClickEvent wires the sign-up and login-text taps. formValidation
 * checks the fields in a fixed order and requires the terms checkbox. It then copies trimmed
 * values into fields that registerUSer reads to build the request. A server success opens
 * LoginScreen and closes this screen; otherwise the server message or the error text is shown.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.prisatia.doctorplus.Model.Register.Registered;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SignupScreen extends AppCompatActivity {

    private EditText referCode, name, email, password, confirmPassword;
    private ScrollView signupLayout;
    private CheckBox checkBox;
    /**
     * Except for mobile, these are written by formValidation just before registerUSer runs and
     * read only by that request.
     */
    private String mobile, Suser, Sphone, Sotp, Spassword, SCpassword, Semail;
    private TextView loginText, mobileNumber;
    private Button signupBtn;
    private ProgressBar progressBar;
    private Activity activity;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        sessionManager = new SessionManager(this);

        setContentView(R.layout.activity_signup_screen);

        setupView();

        setupClickEvent();
    }

    private void setupClickEvent() {
        signupBtn.setOnClickListener(view -> {
            formValidation();
        });
        loginText.setOnClickListener(view -> onBackPressed());
    }

    private void setupView() {
        referCode = findViewById(R.id.signup_refer_code_id);
        name = findViewById(R.id.signup_name_id);
        // The number comes from the "MobNo" extra that SignUpOtpActivity puts in the intent. It is
        // null if the extra is absent.
        mobile = getIntent().getStringExtra("MobNo");
        Log.e("SignupScreen" , "onCreate: "+ mobile );
        mobileNumber = findViewById(R.id.signup_mobile_number_id);
        mobileNumber.setText(mobile);
        email = findViewById(R.id.signup_email_id);
        password = findViewById(R.id.signup_password_id);
        confirmPassword = findViewById(R.id.signup_confirm_password_id);
        signupBtn = findViewById(R.id.signup_btn_id);
        checkBox = findViewById(R.id.signup_checkbox_id);
        loginText = findViewById(R.id.signup_login_text_id);
        progressBar = findViewById(R.id.progress_signup);
        signupLayout = findViewById(R.id.signupLayout);
    }

    /**
     * The first failing check sets an error and moves focus there, and nothing further is checked.
     * For example, a filled name with a bad email never reaches the password checks.
     */
    private void formValidation() {

        if (TextUtils.isEmpty(name.getText().toString())) {
            name.setError("Field Required");
            name.requestFocus();
        } else if (TextUtils.isEmpty(email.getText().toString())) {
            email.setError("Field Required");
            email.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            email.setError("Invalid Email");
            email.requestFocus();
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            password.setError("Field Required");
            password.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword.getText().toString())) {
            confirmPassword.setError("Field Required");
            confirmPassword.requestFocus();
        } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Password Not Matched");
            confirmPassword.requestFocus();
        } else if (checkBox.isChecked()) {
            progressBar.setVisibility(View.VISIBLE);



            Suser = name.getText().toString().trim();
            Sphone = mobileNumber.getText().toString().trim();
            // The otp field sent to the server is always this literal string.
            Sotp = "123456";
            Spassword = password.getText().toString().trim();
            SCpassword = confirmPassword.getText().toString().trim();
            Semail = email.getText().toString().trim();
            registerUSer();
        } else {
            Toast.makeText(activity, "Please accept terms & conditions", Toast.LENGTH_SHORT).show();
        }
    }

    private void registerUSer() {

        System.out.println("SignupScreen userSignupRegister : "+sessionManager.getAppVersion() + "---AppType--"+ sessionManager.getAppType() + "---Suser---"+Suser+"---mobile---"+mobile+"---Semail---"+Semail+"---Sotp---"+Sotp);
        // The mobile argument is the intent extra held in mobile, not the Sphone value read back
        // from the TextView.
        RetrofitsClient.getInstance().getApi().userSignupRegister(sessionManager.getAppType(), sessionManager.getAppVersion(),Suser, mobile, Semail, Spassword, SCpassword, Sotp).enqueue(new Callback<Registered>() {
            @Override
            public void onResponse(Call<Registered> call, Response<Registered> response) {
                // A non-2xx reply goes through onFailure, which hides the progress bar and toasts
                // the exception message.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // When isResponse() is true, the server's message is shown, LoginScreen is
                    // started and this screen is finished. When it is false, only the message is
                    // shown and the form stays open for edits.
                    if(response.body().isResponse()) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SignupScreen.this, ""+response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SignupScreen.this, LoginScreen.class);
                        startActivity(intent);
                        finish();
                    }else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SignupScreen.this, ""+response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Registered> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SignupScreen.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                System.out.println("Message : "+t.getMessage());
            }
        });

    }
}
