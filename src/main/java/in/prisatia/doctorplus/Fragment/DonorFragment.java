/*
 * Lists blood donors from the server, narrowed by a blood-group spinner and a free-text search
 * box. onCreateView seeds the spinner lists with a placeholder entry, binds views and listeners,
 * then requests the blood-group options and the donor list; spinner selection, text edits and
 * pull-to-refresh each run getDonorList again with the current search and bloodGroup fields.
 * bloodGroupList and bloodGroupID are parallel lists indexed by spinner position, and donorList is
 * the single list object the adapter reads, refilled in place by each response. onResume and
 * onPause put the host activity's shared toolbar and drawer into and out of back-navigation mode.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDonorList;
import in.prisatia.doctorplus.Model.ModelDonorList;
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

public class DonorFragment extends Fragment {

    private Activity activity;
    private SessionManager sessionManager;
    private View view;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Vertical layout created in setupViews and attached to recyclerView there.
     */
    private LinearLayoutManager layoutManager;
    private AdapterDonorList adapter;
    /**
     * Handed to the adapter in setupViews; each donor response clears and refills this same object
     * so notifyDataSetChanged can show the new rows.
     */
    private List<ModelDonorList> donorList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatSpinner bloodGroupSpinner;
    private EditText searchBloodGroup;
    /**
     * search and bloodGroup are sent with every donor request, and bloodGroup holds an id taken
     * from bloodGroupID rather than a display name. start and limit are not changed here, so each
     * request asks for offset 0 with 10 rows.
     */
    private String start = "0", limit = "10", search = "", bloodGroup = "";
    private TextView noDataText;
    /**
     * Spinner display names; the entry at position i pairs with bloodGroupID at the same position.
     */
    private List<String> bloodGroupList = new ArrayList<>();
    /**
     * Server ids parallel to bloodGroupList; appended in the same order and at the same time as
     * the names.
     */
    private List<String> bloodGroupID = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_donor, container, false);
        Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("");

        // Index 0 is a "Group" placeholder with id "0", so server groups start at position 1; if
        // the server returned A+ with id 1 and B+ with id 2, the lists would read
        // ["Group","A+","B+"] and ["0","1","2"], and picking B+ would send "2".
        bloodGroupList.add(0, "Group");
        bloodGroupID.add(0, "0");

        // setupEvents attaches listeners to views that setupViews looks up, so this order is
        // required.
        setupViews();
        setupEvents();
        // The blood-group request is sent without a network check; if it fails, only a toast is
        // shown.
        getBloodGroupList();
        if (sessionManager.isNetworkAvailable()) {
            getDonorList();
        } else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sessionManager.isNetworkAvailable()) {
                    getDonorList();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Appends the server's groups after the placeholder and then gives the spinner a new
     * ArrayAdapter over bloodGroupList; the callback uses bloodGroupSpinner, so setupViews must
     * have run first.
     */
    private void getBloodGroupList() {
        RetrofitsClient.getInstance()
                .getApi()
                .bloodGroupList(sessionManager.getAppType(),
                        sessionManager.getAppVersion(),
                        sessionManager.getUserApi(),
                        sessionManager.getUserUniId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Drops the reply once the fragment is detached, because getActivity()
                        // below would then be null.
                        if (!isAdded()) return;
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            // string() reads the whole body once; a read failure throws
                            // IOException.
                            JSONObject object = new JSONObject(response.body().string());
                            boolean status = object.getBoolean("response");
                            String msg = object.getString("msg");
                            if (status) {
                                // Here "data" is an array of objects that must each have "id" and
                                // "group"; a missing key throws before setAdapter runs, so the
                                // spinner does not get the new adapter.
                                JSONArray dataArray = object.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    String id = obj.getString("id");
                                    String group = obj.getString("group");
                                    bloodGroupList.add(group);
                                    bloodGroupID.add(id);
                                }
                                // The adapter is built over bloodGroupList itself, so spinner
                                // positions match the indexes in bloodGroupID.
                                ArrayAdapter<String> bloodGroupAdapter = new ArrayAdapter<String>(getActivity(),  android.R.layout.simple_list_item_1, bloodGroupList);
                                bloodGroupSpinner.setAdapter(bloodGroupAdapter);
                            } else {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // No progress bar is shown for this request, so there is nothing to hide
                        // here.
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both inputs trigger a fresh donor request straight away; with no delay between keystrokes,
     * typing "AB" sends one request with "A" and one with "AB", and whichever reply arrives last
     * fills the list.
     */
    private void setupEvents() {
        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the spinner position into the id sent to the server; position 0 gives the
                // placeholder id "0".
                bloodGroup = bloodGroupID.get(position);
                if (sessionManager.isNetworkAvailable()) {
                    getDonorList();
                } else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        searchBloodGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is what gets sent, so a box holding only spaces sends an empty
                // search.
                search = searchBloodGroup.getText().toString().trim();
                if (!search.isEmpty()) {
                    if (sessionManager.isNetworkAvailable()) {
                        getDonorList();
                    } else {
                        Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Clearing the box also reloads, now with an empty search, so the full list
                    // for the chosen group comes back.
                    search = "";
                    if (sessionManager.isNetworkAvailable()) {
                        getDonorList();
                    } else {
                        Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the progress bar and enqueues the donor request with the session values plus start,
     * limit, search and bloodGroup; a true status replaces the rows, and a false status empties
     * them and shows the no-data text.
     */
    private void getDonorList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance()
                .getApi()
                .donorList(sessionManager.getAppType(),
                        sessionManager.getAppVersion(),
                        sessionManager.getUserApi(),
                        sessionManager.getUserUniId(), start, limit, search, bloodGroup)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx status is wrapped in HttpException and handled by onFailure
                        // like a network error.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response.body().string());
                            boolean status = object.getBoolean("response");
                            String msg = object.getString("msg");
                            if (status) {
                                // Clearing before parsing keeps rows from an earlier query from
                                // mixing with the new results.
                                donorList.clear();
                                noDataText.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                // Each donor entry must carry all five keys read below; a missing
                                // key throws JSONException out of the loop.
                                JSONArray dataArray = object.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    String donorName = dataObject.getString("donor_name");
                                    String donorBloodGroup = dataObject.getString("donor_blood_group");
                                    String donorphone = dataObject.getString("donor_mobile_no");
                                    String state = dataObject.getString("state_name");
                                    String city = dataObject.getString("city_name");
                                    ModelDonorList donorListmodel = new ModelDonorList(donorName, donorBloodGroup, donorphone, city, state);
                                    donorList.add(donorListmodel);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // On a false status the server's msg is toasted, the list is
                                // emptied and the no-data text is shown, so a search with no
                                // results ends with an empty list rather than the previous rows.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                donorList.clear();
                                noDataText.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Parse and read errors are only logged; no toast is shown.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached from Retrofit on network errors and from onResponse for non-2xx
                        // replies.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Must run before setupEvents and before either request, because both use the views found
     * here; the adapter receives donorList itself.
     */
    private void setupViews() {
        progressBar = view.findViewById(R.id.progresh_donor);
        recyclerView = view.findViewById(R.id.recycler_donor);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh_donor);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapter = new AdapterDonorList(activity, donorList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        bloodGroupSpinner = view.findViewById(R.id.donor_blood_groupList);
        searchBloodGroup = view.findViewById(R.id.donor_search);
        noDataText = view.findViewById(R.id.donor_nodataText);
    }

    /**
     * Each time the fragment becomes visible it gives the static toolbar a back icon and the
     * "Donors" title, makes the icon pop the back stack, and locks the drawer closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Donors");
        MainActivity.toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Only the drawer lock is undone; the toolbar changes from onResume stay.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
