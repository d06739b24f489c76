/*
 * Lists medical stores for a chosen area, optionally narrowed by a search term. On creation it
 * loads the area names into the spinner. After that, each spinner selection, and each edit of the
 * search box once an area is chosen, triggers a fresh store request. The fields locationValue and
 * search hold the current filter and are read by loadMedicalList. Its response replaces
 * medicalList and redraws the RecyclerView through AdapterPharmacyList.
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

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterPharmacyList;
import in.prisatia.doctorplus.Model.pharmacy.Medical;
import in.prisatia.doctorplus.Model.pharmacy.PharmacyList;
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

public class PharmacyFragment extends Fragment {

    private View view;
    private Activity activity;
    private SessionManager sessionManager;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerMedical;
    private List<Medical> medicalList = new ArrayList<>();
    private List<String> locationList = new ArrayList<>();
    private AppCompatSpinner locationSpinner;
    private ProgressBar progressBar;
    private TextView noAreaSelectedText;
    /**
     * search holds the trimmed text of the search box and is sent as the search filter, as an
     * empty string when the box is blank.
     */
    private String sociaty = "", search = "";
    private EditText searchMedical;
    private AdapterPharmacyList adapterPharmacy;

    /**
     * Area name chosen in the spinner; it stays empty until the first selection, and while it is
     * empty text changes send no request.
     */
    private String locationValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_pharmacy, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        // Placeholder first entry; the spinner gets an adapter only after a successful area
        // response, and parsing that response clears the list before adding areas.
        locationList.add(0, "Location");

        setupViews();
        setupClickEvent();

        if (sessionManager.isNetworkAvailable()) {
            loadLocationList();
        } else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }

        return view;
    }


    /**
     * Both listeners write the filter fields that loadMedicalList reads, then call it.
     */
    private void setupClickEvent() {
        searchMedical.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // When an area is set, each text change runs the query again; a non-empty term and
                // an emptied box both send a request, the latter with search reset to an empty
                // string.
                search = searchMedical.getText().toString().trim();
                if (!locationValue.isEmpty()) {
                    if (!search.isEmpty()) {
                        if (sessionManager.isNetworkAvailable()) {
                            loadMedicalList();
                        } else {
                            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        search = "";
                        if (sessionManager.isNetworkAvailable()) {
                            loadMedicalList();
                        } else {
                            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A selection stores the area name itself, not an id, and loads stores for it at
                // once.
                locationValue = locationList.get(position);

                if (sessionManager.isNetworkAvailable()) {
                    loadMedicalList();
                } else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the area names that fill the location spinner.
     */
    private void loadLocationList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().getSocietyArea(sessionManager.getAppVersion(), sessionManager.getAppType(),
                sessionManager.getUserUniId(), sessionManager.getUserApi()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A callback arriving after the fragment is detached is dropped, so no views of a
                // dead screen are touched.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    Log.e("test-location", response.toString());
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean status = jsonObject.getBoolean("response");
                    String msg = jsonObject.getString("msg");
                    // The list is emptied before the status check, so any parsed response, true or
                    // false, removes the placeholder.
                    locationList.clear();
                    if (status) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each entry contributes its medical_store_society_area string, and that
                        // name is what later goes to the store query as locationValue.
                        JSONArray SocietyArea = data.getJSONArray("SocietyArea");
                        for (int i = 0; i < SocietyArea.length(); i++) {
                            JSONObject area = SocietyArea.getJSONObject(i);

                            String medicalStoreSocietyArea = area.getString("medical_store_society_area");
                            area.getString("medical_city");
                            locationList.add(medicalStoreSocietyArea);
                        }

                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, locationList);
                        locationSpinner.setAdapter(arrayAdapter);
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


    /**
     * Requests stores matching the current search and locationValue; each response replaces the
     * list rather than appending to it.
     */
    private void loadMedicalList() {
        Log.e("LogSearch", "loadMedicalList: " + search);
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().getMedicalList(sessionManager.getAppType(), sessionManager.getAppVersion(),
                sessionManager.getUserApi(), sessionManager.getUserUniId(), search, locationValue).enqueue(new Callback<PharmacyList>() {
            @Override
            public void onResponse(Call<PharmacyList> call, Response<PharmacyList> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                PharmacyList pharmacyList = response.body();
                // On a true response the new stores replace the old ones and the no-area message
                // hides; on a false response or a failure the list is emptied and the message
                // shows, so earlier stores do not stay on screen.
                if (pharmacyList.isResponse()) {
                    noAreaSelectedText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    medicalList.clear();
                    medicalList.addAll(pharmacyList.getData().getMedical());
                } else {
                    medicalList.clear();
                    noAreaSelectedText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, pharmacyList.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // notifyDataSetChanged runs after both branches because both change medicalList,
                // which setupViews handed to the adapter.
                adapterPharmacy.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<PharmacyList> call, Throwable t) {
                noAreaSelectedText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                medicalList.clear();
                adapterPharmacy.notifyDataSetChanged();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Binds views and hands medicalList to the adapter; it must run before setupClickEvent, which
     * attaches listeners to the spinner and the search box.
     */
    private void setupViews() {
        recyclerMedical = view.findViewById(R.id.recycler_medicalList);
        progressBar = view.findViewById(R.id.progress_medicalList);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapterPharmacy = new AdapterPharmacyList(activity, medicalList);
        recyclerMedical.setLayoutManager(layoutManager);
        recyclerMedical.setAdapter(adapterPharmacy);

        locationSpinner = view.findViewById(R.id.locationList);
        noAreaSelectedText = view.findViewById(R.id.noAreaSelectedTExt);
        searchMedical = view.findViewById(R.id.medical_search);

    }


    /**
     * While this screen is resumed, the toolbar back arrow pops the back stack and the drawer
     * stays locked closed; onPause unlocks the drawer again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Pharmacy");
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
