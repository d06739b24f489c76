/*
 * Resets a forgotten password in three steps: the server confirms the mobile is registered,
 * Firebase sends or auto-verifies a phone OTP, and a successful Firebase sign-in opens
 * ResetPasswordActivity. A tap on verify runs a network check, a length check and then
 * checkUserContactNumber. When the server says the number is registered, the screen swaps the
 * mobile panel for the OTP panel and calls sendVerificationcode. The Firebase callbacks store the
 * verification id that the OTP button later pairs with the typed PIN. One progress dialog covers
 * both network waits, and each callback shown here dismisses it.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import in.prisatia.doctorplus.Model.ContactVerify;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The step before ResetPasswordActivity: the mobile must be registered and its phone OTP verified,
 * then ResetPasswordActivity opens with the number (without +91) as extra "mobile".
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText txt_mobile;
    Button verify, btn_otp_verify;
    TextView otptext, otp_timer;
    RelativeLayout rl_otp, rel_mobile;
    private PinView pinView;
    /**
     * Set only in onCodeSent. btn_otp_verify combines it with the PIN text, so a credential can
     * only match once a code has been sent.
     */
    private String verificationCode;
    /**
     * Shared by the registration check and the OTP request. On the registered path it is dismissed
     * and then shown again by sendVerificationcode.
     */
    ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_sign_up_otp);
        init();
    }

    private void init() {
        mAuth = FirebaseAuth.getInstance();

        otp_timer = findViewById(R.id.otp_timer);
        btn_otp_verify = findViewById(R.id.btn_otp_verify);
        otptext = findViewById(R.id.otptext);
        pinView = findViewById(R.id.pinView);
        rl_otp = findViewById(R.id.rl_otp);
        rel_mobile = findViewById(R.id.rel_mobile);
        txt_mobile = findViewById(R.id.txt_mobile);
        verify = findViewById(R.id.btnVerify);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Requesting Otp...");
        progressDialog.setCancelable(false);

        verify.setOnClickListener(view -> {
            // Checked before any validation, so nothing is sent while offline.
            if (!sessionManager.isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection!", Toast.LENGTH_SHORT).show();
            } else {
                String mobileno = txt_mobile.getText().toString().trim();

                // Only a minimum of ten characters is checked. Trimming means spaces at either end
                // don't count, but inner characters do.
                if (mobileno.isEmpty() || mobileno.length() < 10) {
                    txt_mobile.setError("Enter a valid mobile");
                    txt_mobile.requestFocus();
                    return;
                }
                checkUserContactNumber(mobileno);
            }
        });

        // Works only with the id stored by onCodeSent. Auto-verification skips this button
        // entirely.
        btn_otp_verify.setOnClickListener(v -> {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, pinView.getText().toString());
            signinWithPhone(credential);
        });

        // Resends to the number still held in the now hidden mobile field and clears the old PIN
        // first.
        otp_timer.setOnClickListener(view -> {
            pinView.setText("");
            sendVerificationcode(txt_mobile.getText().toString().trim());
        });
    }

    /**
     * Both manual PIN entry and onVerificationCompleted end here. On success the number is passed
     * exactly as typed, without +91, and finish drops this screen from the back stack. On failure
     * the PIN line and message turn red, and the OTP panel stays open for another try.
     */
    private void signinWithPhone(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                intent.putExtra("mobile", txt_mobile.getText().toString().trim());
                startActivity(intent);
                finish();
            } else {
                pinView.setLineColor(Color.RED);
                otptext.setText("X Incorrect OTP");
                otptext.setTextColor(Color.RED);
            }
        });
    }

    /**
     * Prepends +91, so the field must hold the local number: a ten-digit entry N is sent as +91N.
     * The 30-second timeout and this activity are handed to Firebase together with mCallbacks.
     */
    private void sendVerificationcode(String mobile) {
        progressDialog.show();
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobile, 30, TimeUnit.SECONDS, this, mCallbacks);
    }

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // Reached when Firebase verifies the phone without a typed code, so the PIN is never
            // needed on this path.
            progressDialog.dismiss();
            signinWithPhone(phoneAuthCredential);
        }

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            verificationCode = s;
            progressDialog.dismiss();
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Failure only logs and toasts. The OTP panel stays visible, so the user can resend
            // through otp_timer.
            Log.i("error", e.getMessage());
            progressDialog.dismiss();
            Toast.makeText(ForgotPasswordActivity.this, "Something went wrong!, Please try again ", Toast.LENGTH_LONG).show();
        }
    };

    private void checkUserContactNumber(String number) {
        progressDialog.show();
        RetrofitsClient.getInstance().getApi().checkusermobileexist(sessionManager.getAppVersion(), sessionManager.getAppType(), number).enqueue(new Callback<ContactVerify>() {
            @Override
            public void onResponse(Call<ContactVerify> call, Response<ContactVerify> response) {
                // A non-2xx reply is routed into onFailure, so it shows the same "Internet Error"
                // toast and dismisses the dialog.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Dismissed before branching because both branches end this wait. The registered
                // branch reopens the dialog for the OTP request.
                progressDialog.dismiss();
                // Here true means the number is registered, so the reset may go on.
                if (response.body().isResponse()) {
                    // Switching panels before sending the OTP means the field used by resend is
                    // hidden but still holds the number.
                    otptext.setText("Enter OTP code sent to your number " + "+91" + number);
                    rel_mobile.setVisibility(View.GONE);
                    rl_otp.setVisibility(View.VISIBLE);
                    sendVerificationcode(number);
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, "your number 91" + number + " is not registered!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ContactVerify> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ForgotPasswordActivity.this, "Internet Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
