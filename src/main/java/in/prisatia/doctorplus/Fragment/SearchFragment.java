/*
 * Lists doctors matching the text typed in a search box, asking the server again on every edit.
 * onCreateView inflates the layout and wires the RecyclerView to an adapter that shares the list
 * field. It then runs an initial search with the empty term and attaches a TextWatcher. Each
 * request's callback replaces the shared list's contents and notifies the adapter, so the list
 * field is the one piece of state both the adapter and the callbacks touch. Responses whose term
 * no longer matches the box are dropped. The shared toolbar and drawer are taken over in onResume
 * and released in onPause.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDoctorList;
import in.prisatia.doctorplus.Model.ModelDoctorList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchFragment extends Fragment {

    private Activity activity;
    private View view;
    /**
     * Handed to the adapter in setupViews. The callbacks clear and refill this same object rather
     * than replacing it, and then notify the adapter.
     */
    private List<ModelDoctorList> list = new ArrayList<>();
    /**
     * Holds the current trimmed query and starts empty, so the first loadSuggestion asks with an
     * empty term. loadSuggestion sends this value, and its callback compares against it to spot
     * stale responses.
     */
    private String search = "";
    private EditText doctor_search;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AdapterDoctorList adapterDoctorList;
    private SessionManager sessionManager;
    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_search, container, false);

        // setupViews must run first: loadSuggestion uses the progress bar, and its callback
        // notifies the adapter that setupViews creates.
        setupViews();
        // Initial load with the empty term, before any typing.
        loadSuggestion();

        doctor_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box rather than s and trims it, so "  ab " and "ab" are the same
                // query. An edit that only adds spaces still sends a request with the unchanged
                // term.
                search = doctor_search.getText().toString().trim();
                // Both branches act alike: an empty box also reloads with the empty term, as on
                // first load. With no network, a toast is shown instead of a request.
                if (!search.equals("")){
                    if (sessionManager.isNetworkAvailable()) {
                        loadSuggestion();
                    }else {
                        Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (sessionManager.isNetworkAvailable()) {
                        loadSuggestion();
                    }else {
                        Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }


    private void setupViews() {
        doctor_search = view.findViewById(R.id.doctor_search);
        progressBar = view.findViewById(R.id.search_progressbar_id);
        recyclerView = view.findViewById(R.id.search_rv_id);
        // The adapter gets the list field itself, so later clear and add calls change what it
        // displays once it is notified.
        adapterDoctorList = new AdapterDoctorList(getActivity(), list);
        // setHasFixedSize tells RecyclerView that item changes do not alter the RecyclerView's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapterDoctorList);
    }

    private void loadSuggestion() {
        progressBar.setVisibility(View.VISIBLE);
        // Each change enqueues its own request, and responses can arrive in any order. A response
        // for a term other than the current one is ignored.
        final String term = search;
        // The query sent is the search field at call time, the same value captured in term above.
        RetrofitsClient.getInstance().getApi().searchDoctorList(sessionManager.getAppType(),sessionManager.getAppVersion(),sessionManager.getUserUniId(),sessionManager.getUserApi(), search).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Checked before anything else, so a stale response is dropped even if it failed.
                // The spinner stays up for the newer request, whose callback hides it. Example:
                // typing "c" then "ca" sends two requests. If the "c" reply arrives last, term is
                // "c" but search is "ca", so that reply is ignored.
                if (!term.equals(search)) return;
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Hidden before parsing, so the spinner is gone even when parsing then fails.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean resopnse = jsonObject.getBoolean("response");
                    String msg = jsonObject.getString("msg");

                    if (resopnse){
                        // The list is cleared before parsing. If a key is missing partway through,
                        // the items added so far stay in the list and the catch notifies the adapter.
                        list.clear();
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonData.getJSONArray("doctors");
                        Log.e("LogArray", "onResponse: "+jsonArray.length() );
                        // An empty doctors array clears the list, notifies the adapter and shows a
                        // toast. It then falls through to the notify after the if, so the list
                        // shows empty.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i< jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);

                                // Each getString throws JSONException if its key is absent, which
                                // stops the loop at that doctor.
                                String uni_id = object.getString("doctor_uni_id");
                                String full_name = object.getString("doctor_full_name");
                                String rating = object.getString("doctor_overall_performance");
                                String dr_category = object.getString("doctor_category");
                                String dr_specialist = object.getString("doctor_specialist");
                                String verified = object.getString("doctor_verified");
                                String consulting_fees = object.getString("doctor_consultancy_fees");
                                String experience = object.getString("doctor_experience");
                                String address = object.getString("doctor_address");

                                String gender = object.getString("doctor_gender");
                                String city = object.getString("doctor_city");
                                String state = object.getString("doctor_state");
                                String img_url = object.getString("doctor_image_url");

                                // Arguments are passed in this order: id, image URL, name,
                                // specialist, category, address, rating, experience, fees,
                                // verified. A change to the constructor's parameter order needs
                                // this call changed to match.
                                ModelDoctorList model = new ModelDoctorList(uni_id,img_url, full_name, dr_specialist, dr_category,
                                        address, rating, experience, consulting_fees, verified);
                                list.add(model);
                            }
                        } else {
                            list.clear();
                            adapterDoctorList.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, "No value availablre", Toast.LENGTH_SHORT).show();
                        }
                        adapterDoctorList.notifyDataSetChanged();
                    }else {
                        // A false "response" flag empties the list and toasts the server's msg
                        // text.
                        list.clear();
                        adapterDoctorList.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Notifies the adapter so it shows whatever was parsed before the failure, or
                    // the cleared list.
                    adapterDoctorList.notifyDataSetChanged();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for transport errors, non-success statuses and both catch blocks, but
                // never for a stale response, which returns earlier.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Doctors");
        MainActivity.toolbar.setNavigationOnClickListener((view) -> {
            getFragmentManager().popBackStack();
        });
        // Locked while this screen is in front; onPause unlocks it.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
