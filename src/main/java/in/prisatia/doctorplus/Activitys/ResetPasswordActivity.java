/*
 * Runs the last step of a password reset: the user types a new password twice and it is sent to
 * the server with the mobile number passed in through the intent. setupViews binds the widgets,
 * and setupClickEvent then attaches listeners to them, so those two calls must keep that order. A
 * tap on the reset button validates both fields and then calls resetUserPassword. That call posts
 * the request and either opens LoginScreen on success or shows the server's message or the error
 * text in a toast.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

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

public class ResetPasswordActivity extends AppCompatActivity {

    private TextInputLayout inpNewPass, inpConfirmPass;
    private TextInputEditText edtNewPass, edtConfirmPass;
    private ProgressBar progressBar;
    /**
     * mobileNumber is read once in onCreate; newPass and confirmPass are captured on each button
     * tap and then read by resetUserPassword, so they must be set before that request is built.
     */
    private String mobileNumber, newPass, confirmPass;
    private Activity activity;
    private Button resetPass;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_reset_password);
        // Comes from the "mobile" extra and is null if the starting intent did not include it; it
        // is passed on unchanged.
        mobileNumber = getIntent().getStringExtra("mobile");
        Log.e("LogReset", "onCreate: " + mobileNumber);

        setupViews();

        setupClickEvent();
    }

    private void setupClickEvent() {

        // Both watchers clear a field's error once it holds at least one character. Emptying the
        // field again does not bring the error back; only the next button tap does.
        edtNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtNewPass.getText().toString().length() > 0) {
                    inpNewPass.setError(null);
                    inpNewPass.setErrorEnabled(false);
                }
            }
        });

        edtConfirmPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtConfirmPass.getText().toString().length() > 0) {
                    inpConfirmPass.setError(null);
                    inpConfirmPass.setErrorEnabled(false);
                }
            }
        });


        // The checks run in order and the first one that fails stops the tap. For example, new
        // "abc" with an empty confirm field fails on length before the confirm field is looked at.
        resetPass.setOnClickListener(view -> {
            newPass = edtNewPass.getText().toString();
            confirmPass = edtConfirmPass.getText().toString();

            if (newPass.isEmpty()) {
                inpNewPass.setError("Please enter password");
                inpNewPass.setEnabled(true);
                edtNewPass.requestFocus();
            } else if (newPass.length() < 6) {
                inpNewPass.setError("please enter 6 digit password");
                inpNewPass.setEnabled(true);
                edtNewPass.requestFocus();
            } else if (confirmPass.isEmpty()) {
                inpConfirmPass.setError("please enter confirm password");
                inpConfirmPass.setEnabled(true);
                edtConfirmPass.requestFocus();
            } else if (!newPass.equals(confirmPass)) {
                inpConfirmPass.setError("Password not match");
                inpConfirmPass.setEnabled(true);
                edtConfirmPass.requestFocus();
            } else {
                // The progress bar shown here is hidden again in every outcome of the callback:
                // success, server refusal, parse failure and network failure.
                progressBar.setVisibility(View.VISIBLE);
                resetUserPassword();
            }
        });


    }

    private void resetUserPassword() {
        // Arguments go in the order app type, app version, mobile, new password, confirm password,
        // with the first two taken from SessionManager.
        RetrofitsClient.getInstance().getApi().resetPass(sessionManager.getAppType(),sessionManager.getAppVersion(), mobileNumber, newPass, confirmPass).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply is routed into onFailure as an HttpException, so it hides the
                // progress bar and shows a toast the same way a network error does.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {

                    // Expects a body like {"response": true, "data": {"msg": "..."}}. A missing
                    // key or a malformed body throws JSONException, and a read error throws
                    // IOException; both end in onFailure.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean success = jsonObject.getBoolean("response");
                    String Msg = jsonObject.getJSONObject("data").getString("msg");

                    if (success) {
                        progressBar.setVisibility(View.GONE);
                        // Finishing after starting LoginScreen means Back from the login screen
                        // does not return to this form.
                        Intent intent = new Intent(activity, LoginScreen.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(ResetPasswordActivity.this, Msg, Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ResetPasswordActivity.this, Msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ResetPasswordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run before setupClickEvent, because the listeners attached there use these fields
     * directly.
     */
    private void setupViews() {
        inpNewPass = findViewById(R.id.inptNewPass);
        inpConfirmPass = findViewById(R.id.intConfPass);
        edtNewPass = findViewById(R.id.edtNewPass);
        edtConfirmPass = findViewById(R.id.edtConfmPass);
        resetPass = findViewById(R.id.resetPass_btn);
        progressBar = findViewById(R.id.progress_resetPass);
    }
}
