/*
 * Shows doctors fetched from the server, optionally narrowed to those whose specialist text
 * contains a category string passed in the fragment arguments. onCreateView inflates the layout,
 * binds the RecyclerView to an adapter built over the doctor_list field, reads the filter, then
 * starts a fetch if the network is up; pull-to-refresh repeats that fetch. loadData posts an
 * asynchronous request, and its callback clears and refills doctor_list in place before telling
 * the adapter to redraw, so the adapter and the callback must keep sharing that one list object.
 * onResume and onPause put the host activity's shared toolbar and drawer into and out of a
 * back-navigation mode.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDoctorList;
import in.prisatia.doctorplus.Model.ModelDoctorList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DoctorListFragment  extends Fragment {
    /**
     * Host activity captured in onCreateView and used as the context for toasts, the session
     * helper and the adapter.
     */
    private Activity activity;
    private SessionManager sessionManager;
    private View view;
    private RecyclerView recyclerView;
    private AdapterDoctorList adapterDoctorList;
    /**
     * Handed to the adapter in setupViews; loadData clears and refills this same object rather
     * than assigning a new list, which is what lets notifyDataSetChanged show the new rows.
     */
    private List<ModelDoctorList> doctor_list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * start and limit are sent as strings and are not changed in this class, so each request asks
     * for offset 0 with 10 rows. filter stays empty unless the arguments carry "category".
     */
    private String start = "0", limit = "10", filter = "";
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_doctor_list,container,false);
        // The cast assumes the host is a MainActivity; requireNonNull turns a missing activity or
        // action bar into an immediate NullPointerException here.
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("");
        setupViews();
        // Read before the first loadData so the filter is set by the time the response callback
        // applies it.
        Bundle bundle = getArguments();
        if (bundle!=null) {
            filter = bundle.getString("category");
        }
        // Offline, no request is made and the list stays as it is, with only a toast.
        if (sessionManager.isNetworkAvailable()) {
            loadData();
        } else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sessionManager.isNetworkAvailable()) {
                    loadData();
                    // The swipe spinner is stopped as soon as the request is enqueued, so while
                    // the call is pending the progress bar is the only loading indicator.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Uses view, so it must run after the layout is inflated; the adapter receives doctor_list
     * itself.
     */
    private void setupViews() {
        recyclerView = view.findViewById(R.id.recycler_doctorList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh_doctorList);
        progressBar = view.findViewById(R.id.progresh_doctorList);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on each update.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity,
                RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        adapterDoctorList = new AdapterDoctorList(activity, doctor_list);
        recyclerView.setAdapter(adapterDoctorList);
    }

    /**
     * Shows the progress bar and enqueues the request with the session's app type, version, user
     * API value and user id plus start and limit; on Android, Retrofit runs the callback on the
     * main thread, which is why it can touch views directly.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance()
                .getApi()
                .getDoctorList(sessionManager.getAppType(),
                        sessionManager.getAppVersion(),
                        sessionManager.getUserApi(),
                        sessionManager.getUserUniId(), start,limit)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx status is wrapped in HttpException and sent through onFailure,
                        // so HTTP errors and network errors share one hide-and-toast path.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            // string() reads the whole body in one go and throws IOException if
                            // reading fails, which lands in the second catch.
                            JSONObject object = new JSONObject(response.body().string());
                            // The reply must carry a boolean "response" and a string "msg"; if
                            // either key is missing a JSONException is thrown.
                            boolean status = object.getBoolean("response");
                            String msg = object.getString("msg");
                            if (status) {
                                // The list is cleared only on a true status, so the previous rows
                                // stay on screen when the server reports failure.
                                doctor_list.clear();
                                progressBar.setVisibility(View.GONE);
                                // Doctors sit at data.doctors; every key read below must be
                                // present in each entry, otherwise the loop stops at that entry
                                // with a JSONException.
                                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("doctors");
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject doctorJson = jsonArray.getJSONObject(i);
                                    String id = doctorJson.getString("doctor_uni_id");
                                    String name = doctorJson.getString("doctor_full_name");
                                    String rating = doctorJson.getString("doctor_overall_performance");
                                    String category = doctorJson.getString("doctor_category");
                                    String specialized = doctorJson.getString("doctor_specialist");
                                    String verified = doctorJson.getString("doctor_verified");
                                    String fees = doctorJson.getString("doctor_consultancy_fees");
                                    String experience = doctorJson.getString("doctor_experience");
                                    String address = doctorJson.getString("doctor_address");
                                    String gender = doctorJson.getString("doctor_gender");
                                    String city = doctorJson.getString("doctor_city");
                                    String state = doctorJson.getString("doctor_state");
                                    String image = doctorJson.getString("doctor_image_url");
                                    ModelDoctorList doctor = new ModelDoctorList(id, image, name,
                                            specialized, category, address, rating, experience, fees,
                                            verified);

                                    // Only keep doctors whose specialty matches the requested category
                                    if(specialized.contains(filter)){
                                        // contains is a case-sensitive substring test: with filter
                                        // "Cardio", a specialist value of "Cardiologist" is kept
                                        // but "cardiologist" is not, and with the default empty
                                        // filter every doctor is kept.
                                        doctor_list.add(doctor);
                                    }
                                }
                                // One full redraw after the loop, not one per row.
                                adapterDoctorList.notifyDataSetChanged();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list was already cleared, so this redraw shows only the rows
                            // added before the parse error.
                            adapterDoctorList.notifyDataSetChanged();
                            onFailure(call, e);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached from Retrofit on network errors and from onResponse for HTTP and
                        // parse errors; each hides the progress bar and toasts the exception
                        // message.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each time the fragment becomes visible it gives the activity's static toolbar a back icon
     * and title, makes that icon pop the back stack, and locks the drawer closed so it cannot be
     * swiped open over this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Doctors");
        MainActivity.toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Only the drawer lock is undone; the toolbar icon and listener set in onResume are left in
     * place.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
