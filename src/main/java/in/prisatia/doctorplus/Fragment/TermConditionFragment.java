/*
 * Fetches the terms and conditions text from the server using the slug "terms-&-condition" and
 * renders it as HTML in a text view. onCreateView sets the action bar title, finds the spinner and
 * text view, and then starts the request. The callback fills the text or shows the server's msg,
 * and every path hides the spinner. Errors of any kind, including non-success HTTP statuses and
 * parse failures, end in onFailure, which toasts the exception message. onResume and onPause lock
 * and unlock MainActivity's shared drawer and point the toolbar's back icon at popping the back
 * stack.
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

public class TermConditionFragment extends Fragment {

    private Activity activity;
    private View view;
    private ProgressBar progressBar;
    private TextView termDescription;
    /**
     * Passed as the last argument of termandcondition to select which page's description comes
     * back.
     */
    private String slug = "terms-&-condition";
    private SessionManager sessionManager;
    public TermConditionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = getActivity();
        // Must exist before getTermInfo runs, because that method reads the session values sent
        // with the request.
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_term_condition, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.termcondition);
        progressBar = view.findViewById(R.id.progress_term);
        termDescription = view.findViewById(R.id.textDescription);

        // Started only after progressBar and termDescription are assigned, since both are used
        // when the request begins and when it completes.
        getTermInfo();

        return view;
    }

    private void getTermInfo() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().termandcondition(sessionManager.getAppType(), sessionManager.getAppVersion(),sessionManager.getUserApi(),sessionManager.getUserUniId(),slug).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply becomes an HttpException, whose message holds the status code
                // and reason phrase. It then goes through onFailure like a network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // Reading the body here consumes it. A read error goes to the IOException
                    // branch.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // A body without "response" or "msg" goes to the JSONException branch, which
                    // reports it like a failed call.
                    boolean resopnse = jsonObject.getBoolean("response");
                    String msg = jsonObject.getString("msg");
                    // On true, page_description inside data is shown. On false, the server's msg
                    // is toasted and the text view keeps its layout text.
                    if (resopnse){
                        progressBar.setVisibility(View.GONE);
                        JSONObject object = jsonObject.getJSONObject("data");
                        String des = object.getString("page_description");
                        // fromHtml interprets markup in the description, so tags show as
                        // formatting instead of literal text.
                        termDescription.setText(Html.fromHtml(des));
                    }else {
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
                // Single exit for every failure path, so the spinner is hidden after an error as
                // well as after success.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        // Set again on each resume because the toolbar is shared with other screens that change
        // it.
        MainActivity.toolbar.setTitle(R.string.termcondition);
        MainActivity.toolbar.setNavigationOnClickListener((view) -> {
            getFragmentManager().popBackStack();
        });
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
