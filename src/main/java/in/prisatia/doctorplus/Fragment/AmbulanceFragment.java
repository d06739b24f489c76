/*
 * Lists ambulances from the server, with pull-to-refresh and a live search box. setupViews binds
 * the views and gives ambulanceList to AdapterAmbulanceList. Every load path (first display, swipe
 * and each text change) goes through getAmbulanceList. That method sends the current search term,
 * refills the same list in place and then calls notifyDataSetChanged. Each path checks
 * isNetworkAvailable first and toasts checkInternet instead of sending when it is false. onResume
 * sets MainActivity's static toolbar and locks the drawer, and onPause unlocks it.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterAmbulanceList;
import in.prisatia.doctorplus.Model.ModelAmbulanceList;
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

public class AmbulanceFragment extends Fragment {
    private View view;
    private Activity activity;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private TextView noDataText;
    private EditText searchAmbulance;
    /**
     * Passed to the adapter in setupViews; getAmbulanceList clears and refills it in place, then
     * calls notifyDataSetChanged so the adapter rereads it.
     */
    private List<ModelAmbulanceList> ambulanceList = new ArrayList<>();
    private AdapterAmbulanceList adapter;
    private SessionManager sessionManager;
    /**
     * Nothing here changes start or limit, so every request sends start "0" and limit "10". search
     * holds the current text of the search box and is read by getAmbulanceList.
     */
    private String start = "0", limit = "10", search="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_ambulance, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Ambulance");

        // setupViews must run before getAmbulanceList, which uses progressBar, adapter and
        // noDataText.
        setupViews();

        if(sessionManager.isNetworkAvailable()){
            getAmbulanceList();
        }
        else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(sessionManager.isNetworkAvailable()){
                    getAmbulanceList();
                    // The swipe spinner is cleared right after the request is queued, not when it
                    // answers; progressBar shows loading until the callback runs.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchAmbulance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change fires its own request, and each response replaces the whole
                // list; a response for text that has since changed is dropped.
                search = searchAmbulance.getText().toString();
                // Both branches send a request, so clearing the field still sends one, with an
                // empty search term.
                if (!search.isEmpty()){
                    if(sessionManager.isNetworkAvailable()){
                        getAmbulanceList();
                    }
                    else {
                        Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    search = "";
                    if (sessionManager.isNetworkAvailable()) {
                        getAmbulanceList();
                    } else {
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

    private void getAmbulanceList() {
        progressBar.setVisibility(View.VISIBLE);
        // The term is captured here so the callback can tell whether the box has changed since
        // this request was sent. For example, typing "a" then "ab" queues two requests. If the "a"
        // reply arrives after search became "ab", then query "a" differs from "ab" and that reply
        // is ignored.
        String query = search;
        RetrofitsClient.getInstance().getApi().ambulenceList(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), sessionManager.getUserUniId(), start, limit, search).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // This check comes before the status check, so an out-of-date error reply is also
                // dropped silently and the progress bar is left to the newer request.
                if (!query.equals(search)) return;
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    boolean response_key = object.getBoolean("response");
                    String message = object.getString("msg");
                    if (response_key) {
                        // The list is cleared only once a successful reply arrives, so old rows
                        // stay visible while a request is pending.
                        ambulanceList.clear();
                        progressBar.setVisibility(View.GONE);
                        noDataText.setVisibility(View.GONE);
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Every field is read with getString, so a missing key throws
                        // JSONException. The loop then stops with a partial list, which the
                        // catch shows before reporting the failure.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemobject = jsonArray.getJSONObject(j);
                            String amb_name = itemobject.getString("amb_name");
                            String amb_mobile = itemobject.getString("amb_mobile");
                            String amb_vehicle_no = itemobject.getString("amb_vehicle_no");
                            String amb_hospital_name = itemobject.getString("amb_hospital_name");
                            String amb_status = itemobject.getString("amb_status");
                            String trash = itemobject.getString("trash");
                            String state_name = itemobject.getString("state_name");
                            String city_name = itemobject.getString("city_name");
                            String created_by = itemobject.getString("created_by");

                            // The constructor receives created_by ahead of state_name and
                            // city_name, unlike the order of the reads above.
                            ModelAmbulanceList modelAmbulanceList = new ModelAmbulanceList(amb_name, amb_mobile, amb_vehicle_no, amb_hospital_name, amb_status,
                                    trash, created_by, state_name, city_name);
                            ambulanceList.add(modelAmbulanceList);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        ambulanceList.clear();
                        noDataText.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException comes from reading the body before any clear or add, so the
                    // list stays as it was before onFailure reports the error.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Hides the progress bar and toasts the message; the list and the no-data text are
                // left unchanged.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupViews() {
        progressBar = view.findViewById(R.id.progresh_ambulance);
        recyclerView = view.findViewById(R.id.recycler_ambulance);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh_ambulance);

        // The adapter is created before any request is sent, so the callback always has one to
        // notify.
        adapter = new AdapterAmbulanceList(activity, ambulanceList);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        noDataText = view.findViewById(R.id.ambulance_nodataText);
        searchAmbulance = view.findViewById(R.id.ambulance_searchEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Ambulance");
        // The back arrow pops this screen, and the drawer is locked so a swipe cannot open it
        // while this screen is shown.
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the drawer lock set in onResume.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
