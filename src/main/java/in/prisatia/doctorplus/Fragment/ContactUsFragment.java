/*
 * Fetches the contact page from the server and shows its HTML description. onCreateView inflates
 * the layout, binds the two views and starts the request at once, sending session values plus a
 * fixed page slug. On success, data.page_description has its tabs and newlines stripped and is
 * rendered through Html.fromHtml. Any error path hides the progress bar and toasts a message.
 * Toolbar and drawer handling matches the change-password screen: back arrow and locked drawer
 * while resumed, drawer unlocked on pause.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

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

public class ContactUsFragment extends Fragment {

    private View view;
    private ProgressBar progressBar;
    private Activity activity;
    private SessionManager sessionManager;
    /**
     * Sent as the last argument of contactDetail to choose which page's content the server
     * returns.
     */
    private String slug = "contact-us";
    private TextView contactDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        // setupViews must run first, because getContactDetail uses progressBar and
        // contactDescription.
        setupViews();
        getContactDetail();
        return view;
    }

    private void getContactDetail() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().contactDetail(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), sessionManager.getUserUniId(), slug).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies are wrapped in HttpException and handled by onFailure like
                // network errors.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean responseVal = jsonObject.getBoolean("response");
                    // "msg" is read even on success, so a reply without it goes to the
                    // JSONException branch.
                    String msg = jsonObject.getString("msg");
                    if (responseVal) {
                        progressBar.setVisibility(View.GONE);
                        // The "data" object and its "page_description" are both required; either
                        // one missing throws JSONException.
                        JSONObject obj = jsonObject.getJSONObject("data");
                        String page_description = obj.getString("page_description");
                        // Raw tab and newline characters are removed. For example,
                        // "Call:\n<b>123</b>" becomes "Call:<b>123</b>", so visible line breaks
                        // must come from HTML tags such as <br>.
                        String afterReplace = page_description.replaceAll("\t", "").replaceAll("\n", "");
                        contactDescription.setText(Html.fromHtml(afterReplace));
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

    private void setupViews() {
        contactDescription = view.findViewById(R.id.contact_address_description);
        progressBar = view.findViewById(R.id.progress_contact);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Contact Us");
        // Back navigation pops this fragment from the fragment back stack.
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the lock set in onResume so other screens can open the drawer.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
