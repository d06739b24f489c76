/*
 * Lets a signed-in user change their password: a button tap checks the three fields, and if they
 * pass, the old, new and confirm values go to the server along with credentials from the session.
 * Each field's text watcher clears that field's error once it holds non-blank text, so errors set
 * by the check go away as the user types. A successful reply stores the returned user API key and
 * opens the login screen. Every failure path hides the progress bar and shows a toast. While the
 * fragment is resumed, the shared toolbar acts as a back button and the drawer stays locked
 * closed.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import in.prisatia.doctorplus.Activitys.LoginScreen;
import in.prisatia.doctorplus.Activitys.MainActivity;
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

public class ChangePasswordFragment extends Fragment {

    private Activity activity;
    private TextInputEditText oldPass, newPass, confmPass;
    private TextInputLayout inpOldPass, inpNewPass, inpConfmPass;
    private Button changePassBtn;
    private ProgressBar progressBar;
    /**
     * Trimmed copies of the three fields taken at click time; userChangePass sends these, so it
     * only sees values set by the latest onClickEvents run.
     */
    private String SnewPass,SconfmPass,SoldPass;
    private SessionManager sessionManager;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the session manager and the toasts inside the network callbacks have a context.
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        // The views must be bound before setupClickEvents, because the listeners are attached to
        // the fields found here.
        setupViews();
        setupClickEvents();
        return view;
    }

    private void setupClickEvents() {
        changePassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onClickEvents();
            }
        });

        oldPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before checking, so typing only spaces leaves the error
                // showing.
                if (oldPass.getText().toString().trim().length() > 0) {
                    inpOldPass.setError(null);
                    inpOldPass.setErrorEnabled(false);
                }
            }
        });

        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the old-password field: any non-blank text clears the new-password
                // error.
                if (newPass.getText().toString().trim().length() > 0) {
                    inpNewPass.setError(null);
                    inpNewPass.setErrorEnabled(false);
                }
            }
        });

        confmPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the confirm field: any non-blank text clears its error.
                if (confmPass.getText().toString().trim().length() > 0) {
                    inpConfmPass.setError(null);
                    inpConfmPass.setErrorEnabled(false);
                }
            }
        });
    }

    private void setupViews() {
        oldPass = view.findViewById(R.id.edtOldPass);
        newPass = view.findViewById(R.id.edtNewPass);
        confmPass = view.findViewById(R.id.edtConfmPass);
        inpOldPass = view.findViewById(R.id.inpOldPass);
        inpNewPass = view.findViewById(R.id.inptNewPass);
        inpConfmPass = view.findViewById(R.id.intConfPass);
        changePassBtn = view.findViewById(R.id.change_pass_update_btn_id);
        progressBar = view.findViewById(R.id.progress_change);
    }

    /**
     * Checks run in order and only the first failure is shown. For example, old "abc", new "12",
     * confirm "12" fails the length check (2 < 4), so the match check never runs.
     */
    private void onClickEvents() {
        SnewPass = newPass.getText().toString().trim();
        SconfmPass = confmPass.getText().toString().trim();
        SoldPass = oldPass.getText().toString().trim();
        if (SoldPass.length() == 0) {
            inpOldPass.setError("please enter old password");
            inpOldPass.setEnabled(true);
            oldPass.requestFocus();
        }else if (SnewPass.length() < 4) {
            inpNewPass.setError("please enter min 4 digit Password");
            inpNewPass.setEnabled(true);
            newPass.requestFocus();
        }
        else if (!SconfmPass.equals(SnewPass)) {
            inpConfmPass.setError("password not match");
            inpConfmPass.setEnabled(true);
            confmPass.requestFocus();
        }
        else {
            // The progress bar is shown before the request starts; every callback branch below
            // hides it again.
            progressBar.setVisibility(View.VISIBLE);
            userChangePass();

        }
    }

    private void userChangePass() {
        System.out.println("ChangePasswordFragment changePassword : "+sessionManager.getAppVersion()+"-----"+sessionManager.getAppType()+"---email---"+sessionManager.getEmail()+
                "---getUserUniId()---"+sessionManager.getUserUniId());
        // The arguments are positional and must follow the order of the changePassword declaration
        // in the API interface. The call is enqueued, so results arrive in the callback rather
        // than being returned.
        RetrofitsClient.getInstance().getApi().changePassword(sessionManager.getAppVersion(),sessionManager.getAppType(),sessionManager.getEmail(),sessionManager.getUserUniId(),sessionManager.getUserApi(),SoldPass,SnewPass,SconfmPass).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies are wrapped in HttpException and sent through onFailure, so they
                // get the same spinner-hide and toast as network errors.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // If "response" or "msg" is missing, getBoolean or getString throws
                    // JSONException, which the catch below sends to onFailure.
                    boolean responseVal = jsonObject.getBoolean("response");
                    String msg = jsonObject.getString("msg");
                    if (responseVal) {
                        progressBar.setVisibility(View.GONE);
                        // If "user_api_key" is absent, this throws before the login screen starts,
                        // and the catch reports the error instead.
                        sessionManager.saveUserApiKey(jsonObject.getString("user_api_key"));
                        // Login is started on top of the current activity; nothing here finishes
                        // MainActivity.
                        Intent intent = new Intent(activity,LoginScreen.class);
                        startActivity(intent);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Change Password");
        // Back navigation pops this fragment off the fragment back stack instead of opening the
        // drawer.
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        // The lock set here is undone in onPause, so the drawer is usable again once this screen
        // leaves the foreground.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
