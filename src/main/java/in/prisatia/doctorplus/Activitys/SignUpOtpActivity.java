/*
 * Checks that a mobile number is not yet registered and then confirms it by phone OTP before
 * handing it to SignupScreen. A tap on the verify button checks connectivity and length, then asks
 * the server whether the number exists. If the number is free, the layout switches from the number
 * panel to the OTP panel, a code is requested through PhoneAuthProvider, and a 30-second countdown
 * gates the resend link. The text of btn_otp_verify acts as the state: "Verify" builds a
 * credential from verificationCode and the entered PIN, and "Next"/"NEXT" opens SignupScreen.
 * Either a manual sign-in or automatic verification switches that text.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import in.prisatia.doctorplus.Model.ContactVerify;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SignUpOtpActivity extends AppCompatActivity {
    EditText  txt_mobile;
    Button verify,btn_otp_verify;
    String MobileNO;
    TextView  edit,otptext,otp_timer;
    RelativeLayout rl_otp,rel_mobile;
    LinearLayout ll_edit;
    /**
     * Set only by onVerificationCompleted, from the SMS code inside an automatically delivered
     * credential.
     */
    String code;
    private PinView pinView;
    /**
     * Set in onCodeSent. It must be set before "Verify" is tapped, because the credential is built
     * from it.
     */
    private String verificationCode;
    ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    /**
     * Filled asynchronously after init starts: the instance token on success, or "" if the request
     * fails.
     */
    String token;
    private SessionManager sessionManager;
    private Activity activity;
    /**
     * Created afresh each time the server reports the number as free. It is cancelled when an SMS
     * code arrives automatically.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_sign_up_otp);
        init();
    }

    private void init() {
        otp_timer = findViewById(R.id.otp_timer);
        mAuth = FirebaseAuth.getInstance();
        // This listener runs later, off the normal flow, so token may still be unset while the
        // user is typing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener((task) -> {
            if (!task.isSuccessful()) {
                token = "";
                Log.i("Login", "getInstanceId failed", task.getException());
                return;
            } else {
                token = task.getResult().getToken();
            }
        });

        btn_otp_verify = findViewById(R.id.btn_otp_verify);
        otptext = findViewById(R.id.otptext);
        pinView = findViewById(R.id.pinView);
        rl_otp = findViewById(R.id.rl_otp);
        rel_mobile = findViewById(R.id.rel_mobile);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Requesting Otp...");
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.drawable.logo);

        txt_mobile=findViewById(R.id.txt_mobile);
        verify=findViewById(R.id.btnVerify);
        ll_edit=findViewById(R.id.ll_edit);

        verify.setOnClickListener(view -> {
            if (!isOnline()) {
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection!", Toast.LENGTH_SHORT).show();
            }  else {
                String mobileno = txt_mobile.getText().toString().trim();

                // Only the trimmed length is checked: "98765" is rejected, while any ten or more
                // characters pass, digits or not.
                if (mobileno.isEmpty() || mobileno.length() < 10) {
                    txt_mobile.setError("Enter a valid mobile");
                    txt_mobile.requestFocus();
                    return;
                }
                ChekUserContactNumberVeri(txt_mobile.getText().toString().trim());
            }
        });

        // The button's label decides what a tap does, so changing the label text in the layout or
        // in SigninWithPhone also changes the behaviour.
        btn_otp_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_otp_verify.getText().toString().equalsIgnoreCase("Verify")) {
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, pinView.getText().toString());
                    SigninWithPhone(credential);
                } else if (btn_otp_verify.getText().toString().equalsIgnoreCase("NEXT")) {

                    Intent intent = new Intent(SignUpOtpActivity.this, SignupScreen.class);
                    // Starts SignupScreen as a new task and clears the old one, so Back from
                    // sign-up does not return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("MobNo",txt_mobile.getText().toString());
                    intent.putExtra("otp", pinView.getText().toString());
                    startActivity(intent);
                }
            }
        });

            // Resends the code to the same number after clearing the PIN. The countdown keeps this
            // link unclickable until onFinish runs.
            otp_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pinView.setText("");
                    sendVerificationcode(txt_mobile.getText().toString());
                }
            });
    }


    /**
     * On success the label becomes "Next", which arms the next tap to open SignupScreen. On
     * failure the label stays as it is, so the user can edit the PIN and tap again.
     */
    private void SigninWithPhone(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                pinView.setLineColor(Color.GREEN);
                otptext.setText("OTP Verified");
                otptext.setTextColor(Color.GREEN);
                btn_otp_verify.setText("Next");

            } else {
                pinView.setLineColor(Color.RED);
                otptext.setText("X Incorrect OTP");
                otptext.setTextColor(Color.RED);

            }
        });
    }




    private void sendVerificationcode(String mobile) {
        progressDialog.show();
        // The number gets a "+91" prefix, and the 30-second timeout matches the 30000 ms
        // countdown. The dialog shown here is dismissed in each of the three callbacks below.
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobile,30, TimeUnit.SECONDS, this, mCallbacks);
    }

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            progressDialog.dismiss();
            // When the credential carries an SMS code, the PIN is filled in and the flow jumps
            // straight to "NEXT". Without a code, the credential is signed in through
            // SigninWithPhone instead.
            code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                countDownTimer.cancel();
                pinView.setText(code);
                pinView.setLineColor(getResources().getColor(R.color.colorPrimary));
                otptext.setText("OTP Verified");
                btn_otp_verify.setText("NEXT");
            } else {
                SigninWithPhone(phoneAuthCredential);
            }
        }

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // The string s is the verification ID that "Verify" pairs with the typed PIN.
            verificationCode = s;
            progressDialog.dismiss();
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.i("error", e.getMessage());
            progressDialog.dismiss();
            Toast.makeText(SignUpOtpActivity.this, "Something went wrong!, Please try again ", Toast.LENGTH_LONG).show();
        }
    };




    /**
     * Shows the progress dialog, then asks the server whether the number already exists. Every
     * path through the callback dismisses the dialog.
     */
    private void ChekUserContactNumberVeri(String number) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            System.out.println(" --ForgotPasswordActivity checkusermobileexist-- "+ sessionManager.getAppType() + " ---- "+ sessionManager.getAppVersion() + " --mobile-- "+number);
            RetrofitsClient.getInstance().getApi().checkusermobileexist(sessionManager.getAppVersion(),sessionManager.getAppType(), number).enqueue(new Callback<ContactVerify>() {
                @Override
                public void onResponse(Call<ContactVerify> call, Response<ContactVerify> response) {
                    // A non-2xx reply is sent into onFailure, which dismisses the dialog and shows
                    // "Internet Error" whatever the cause.
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // Here isResponse() true means the number is already registered, so the flow
                    // stops with a toast and the OTP panel is never shown.
                    if (response.body().isResponse()) {
                        Toast.makeText(SignUpOtpActivity.this, "your number 91" + txt_mobile.getText().toString() + " is already registered!", Toast.LENGTH_LONG).show();

                    } else {
                        if (!response.body().isResponse()) {
                            otptext.setText("Enter OTP code sent to your number "+"+91" + txt_mobile.getText().toString());
                            rel_mobile.setVisibility(View.GONE);
                            rl_otp.setVisibility(View.VISIBLE);
                            sendVerificationcode(txt_mobile.getText().toString());
                            // The countdown runs 30000 ms with one tick per 1000 ms, and the
                            // resend link stays unclickable until onFinish.
                            countDownTimer = new CountDownTimer(30000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                  // Builds mm:ss from the remaining time. For 25000 ms, minutes
                                  // are 0 - 0 = 0 and seconds are 25 - 0 = 25, which gives
                                  // "00:25".
                                  String txt =   String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.
                                                    toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                                    otp_timer.setText("Didn't get the OTP? "+txt);
                                    otp_timer.setClickable(false);
                                }

                                @Override
                                public void onFinish() {
                                    otp_timer.setText(R.string.strOtp);
                                    otp_timer.setClickable(true);

                                }
                            }.start();
                        }
                        else {
                            Toast.makeText(SignUpOtpActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ContactVerify> call, Throwable t) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    Toast.makeText(SignUpOtpActivity.this, "Internet Error", Toast.LENGTH_SHORT).show();
                }
            });
    }

    private boolean isOnline() {
        // Returns false when there is no active network. It only looks at the device's connection
        // state and never contacts the server.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
    }
}
