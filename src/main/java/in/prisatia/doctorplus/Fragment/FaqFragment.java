/*
 * Fetches one content page, identified by the slug "faq", and shows its HTML description in a
 * TextView. onCreateView finds the text and progress views and starts loadData right away; its
 * callback hides the progress bar and either renders the page or toasts the server's message.
 * onResume and onPause put the host activity's shared toolbar and drawer into and out of
 * back-navigation mode.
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

public class FaqFragment extends Fragment {
    private Activity activity;
    private SessionManager sessionManager;
    private View view;
    private TextView faqDescription;
    private ProgressBar progressBar;
    /**
     * Page key sent with the request; it is not changed anywhere in this class.
     */
    private String slug = "faq";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_faq,container,false);
        faqDescription = view.findViewById(R.id.textFaq);
        progressBar = view.findViewById(R.id.progress_faq);
        // No network check comes first, so when offline the request fails and onFailure shows the
        // error message.
        loadData();
        return view;
    }

    /**
     * Shows the progress bar and enqueues the page request with the session values and the slug;
     * on Android, Retrofit runs the callback on the main thread, so it can set the text directly.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance()
                .getApi()
                .getFaq(sessionManager.getAppType(),
                        sessionManager.getAppVersion(),
                        sessionManager.getUserApi(),
                        sessionManager.getUserUniId(), slug)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx status is wrapped in HttpException and sent through onFailure.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            // string() reads the whole body once; a read failure throws
                            // IOException, which is only logged below.
                            JSONObject object = new JSONObject(response.body().string());
                            boolean status = object.getBoolean("response");
                            String msg = object.getString("msg");
                            if (status) {
                                progressBar.setVisibility(View.GONE);
                                // The page text is at data.page_description; Html.fromHtml turns
                                // its tags into styled text for the TextView.
                                JSONObject data = object.getJSONObject("data");
                                String content = data.getString("page_description");
                                faqDescription.setText(Html.fromHtml(content));
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; no toast is shown.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Hides the progress bar and toasts the exception message for network and
                        // HTTP errors.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each time the fragment becomes visible it gives the static toolbar a back icon and the
     * "FAQs" title, makes the icon pop the back stack, and locks the drawer closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("FAQs");
        MainActivity.toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Only the drawer lock is undone; the toolbar icon and listener stay as onResume set them.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
