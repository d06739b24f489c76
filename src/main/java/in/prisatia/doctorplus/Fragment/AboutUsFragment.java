/*
 * Fetches the about-us page text from the server and shows it as formatted HTML. onCreateView
 * finds the views before calling getAboutusInfo, because the callback writes to progressBar and
 * aboutusDescription. The request sends the session's app type, app version, getUserApi value,
 * user ID and the fixed slug. The reply's "response" flag then chooses between showing
 * data.page_description and toasting "msg". onResume sets a back arrow and locks MainActivity's
 * drawer while this screen is visible, and onPause unlocks it.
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

public class AboutUsFragment extends Fragment {

    private Activity activity;
    private ProgressBar progressBar;
    private TextView aboutusDescription;
    /**
     * Sent as the page key in the request.
     */
    private String slug = "about-us";
    private SessionManager sessionManager;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("About Us");
        progressBar = view.findViewById(R.id.progress_aboutus);
        aboutusDescription = view.findViewById(R.id.textaboutus);

        getAboutusInfo();
        return view;
    }

    private void getAboutusInfo() {
        progressBar.setVisibility(View.VISIBLE);

        System.out.println("AboutUsFragment aboutUSApi : " + sessionManager.getAppVersion() + "---AppType--" + sessionManager.getAppType() +
                "---UserUniId---" + sessionManager.getUserUniId() + "---slug---" + slug);

        RetrofitsClient.getInstance().getApi().aboutUSApi(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), sessionManager.getUserUniId(), slug).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx HTTP status is passed to onFailure as an HttpException, so it gets the
                // same hide-and-toast handling as a network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // body().string() reads the whole body and can throw the IOException caught
                    // below.
                    JSONObject object = new JSONObject(response.body().string());
                    boolean response_key = object.getBoolean("response");
                    String message = object.getString("msg");

                    if (response_key) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject dataObject = object.getJSONObject("data");
                        String page_description = dataObject.getString("page_description");
                        // Tabs and newlines are stripped before parsing, so "<p>a\tb\n</p>"
                        // becomes "<p>ab</p>".
                        String finalString = page_description.replaceAll("\t", "").replaceAll("\n", "");
                        aboutusDescription.setText(Html.fromHtml(finalString));

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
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
        // MainActivity.toolbar is static, so the icon, title and click action set here stay until
        // another screen's onResume replaces them.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("About Us");
        // The back arrow pops this fragment off the back stack rather than opening the drawer.
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlocks the drawer for the next screen, undoing the lock set in onResume.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
