/*
 * Shows and edits the signed-in user's profile, loading current values from the server and sending
 * changes back. onCreateView first binds the views, wires the listeners, and starts the
 * blood-group and state list requests, then fetches the profile itself. The fields gender,
 * dateValue, stateValue, cityValue and bloodValue are filled by server responses and by user
 * picks, and formValidation later reads them. Picking a state reloads the city list, and a
 * successful save stores the state, city and blood group in SessionManager. Tapping the avatar
 * leads through the cropper into onActivityResult, which uploads the picked image on its own
 * request.
 */
package in.prisatia.doctorplus.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.FileUtil;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Every network callback here runs on the main thread and writes straight into the views and
 * fields below, so they must already be bound by setupViews before any request is started.
 */
public class ProfileFragment extends Fragment {

    private View view;
    private AppCompatEditText edtName, edtAddress, edtWeight, edtHeight, edtIllness,
            edtAadhar;
    private Button editProfileBtn;
    private AppCompatSpinner citySpinner;
    private RadioRealButtonGroup radioGroup;
    private RadioRealButton maleRadioBtn, femaleRadioBtn;
    private AppCompatSpinner bloodGroupSpinner, statesSpinner;
    private TextView dateCalender;
    /**
     * gender, dateValue and cityValue start as empty strings because formValidation treats "" as
     * "not chosen yet"; gender ends up "63" or "64", following the male and female buttons.
     */
    private String gender = "", dateValue = "", aadharno, userName, address, cityValue = "", weight, height,
            illness;
    private String city;
    private Activity activity;
    private ProgressBar progressBar;
    private CircleImageView profileImage;
    private Uri resultUri;
    private Bitmap bitmap;
    private File compreshActualPath, imageFilePath;
    private File compressedImage;
    private SessionManager sessionManager;
    /**
     * bloodValue holds the displayed group name rather than the entry from bloodGroupID, and
     * stateValue holds a state id; both start empty so validation can detect a missing choice.
     */
    private String bloodValue = "", stateValue = "";

    /**
     * Each id list and its name list are filled at the same index in one loop, so a spinner
     * position indexes both; for example, position 2 in stateNameList pairs with
     * stateIDList.get(2).
     */
    private List<String> bloodGroupID = new ArrayList<>();
    private List<String> bloodGroupList = new ArrayList<>();
    private List<String> stateNameList = new ArrayList<>();
    private List<String> stateIDList = new ArrayList<>();
    private List<String> cityNameList = new ArrayList<>();
    private List<String> cityIdList = new ArrayList<>();

    Calendar calender;
    DatePickerDialog datePickerDialog;
    int year, month, day, mHour, mMinut;
    /**
     * Request code passed with the storage permission request when the avatar is tapped without
     * the permission.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // activity and sessionManager are set before anything else because every helper below
        // reads them to build requests and show toasts.
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");

        // setupViews must run first; setupClickEvent and setupData both call methods on the views
        // it binds, and would fail on null fields if the order changed.
        setupViews();
        setupClickEvent();
        setupData();

        // The profile request runs in parallel with the state and blood lists from setupData, so
        // its results may arrive before or after those lists.
        getProfileData();
        // Shows the image URL already saved in the session right away; getProfileData replaces it
        // with the server's URL once it responds, and any Glide error here is ignored.
        try {
            Glide.with(activity).load(sessionManager.getUserImageUrl()).circleCrop().into(profileImage);
            System.out.println("AppsContants.SAVE_PROFILEPIC " + sessionManager.getUserImageUrl());
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Loads the stored profile, fills the text fields, gender buttons, date and avatar, and seeds
     * dateValue and stateValue so an unchanged form can pass validation.
     */
    private void getProfileData() {
        RetrofitsClient.getInstance().getApi().getUserProfileData(sessionManager.getAppVersion(), sessionManager.getAppType(), sessionManager.getUserUniId(), sessionManager.getUserApi()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after the fragment has been detached; returning here
                // keeps it from touching views or resources that are no longer attached.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    // A non-2xx HTTP status is turned into an HttpException and passed to
                    // onFailure, so the progress bar and toast are handled in one place.
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    Log.e("test", response.toString());
                    // The body is read as a string and parsed by hand; the keys "response", "msg"
                    // and "data" must be present, or a JSONException skips the rest of the block.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean sucess = jsonObject.getBoolean("response");
                    String message = jsonObject.getString("msg");
                    if (sucess) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String imageurl = dataObject.getString("user_image_url");
                        String fullname = dataObject.getString("user_full_name");
                        // This local gender shadows the field of the same name, so the branches
                        // below set the field through ProfileFragment.this.gender.
                        String gender = dataObject.getString("user_gender_id");
                        String dob = dataObject.getString("user_dob");
                        String addhar = dataObject.getString("user_aadhar_number");
                        Log.e("LogProfile", "onResponse");
                        String address = dataObject.getString("user_address");
                        String city_id = dataObject.getString("user_city_id");
                        String city = dataObject.getString("user_city");
                        String state_id = dataObject.getString("user_state_id");
                        String state = dataObject.getString("user_state");
                        String blood_group = dataObject.getString("user_blood_group");
                        String weight = dataObject.getString("user_weight");
                        String height = dataObject.getString("user_height");
                        String illness = dataObject.getString("user_illness");

                        edtName.setText(fullname);
                        dateCalender.setText(dob);
                        edtAddress.setText(address);
                        edtAadhar.setText(addhar);
                        edtWeight.setText(weight);
                        edtHeight.setText(height);
                        edtIllness.setText(illness);

                        // Copying the server's date into dateValue lets the form be saved without
                        // opening the date picker again.
                        dateValue = dob;
                        stateValue = state_id;

                        // "63" selects position 0 and styles the male button as active; any value
                        // other than "63" or "64" leaves the buttons and the gender field as they
                        // were.
                        if (gender.equals("63")) {
                            radioGroup.setPosition(0);
                            maleRadioBtn.setRippleColor(getResources().getColor(R.color.darkGray4));
                            maleRadioBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            maleRadioBtn.setTextColor(getResources().getColor(R.color.white));
                            femaleRadioBtn.setBackgroundColor(getResources().getColor(R.color.white));
                            femaleRadioBtn.setTextColor(getResources().getColor(R.color.darkGray4));
                            ProfileFragment.this.gender = "63";
                            Log.e("LogTag", "setupData: clicked");
                        }

                        // "64" mirrors the branch above for position 1 and the female button.
                        if (gender.equals("64")) {
                            radioGroup.setPosition(1);
                            femaleRadioBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            femaleRadioBtn.setTextColor(getResources().getColor(R.color.white));
                            maleRadioBtn.setBackgroundColor(getResources().getColor(R.color.white));
                            maleRadioBtn.setTextColor(getResources().getColor(R.color.darkGray4));
                            ProfileFragment.this.gender = "64";
                        }
                        // An empty state id means no state is saved yet, so no city request is
                        // made and cityValue stays empty until the user picks a state.
                        if (!state_id.equals("")) {
                            stateValue = state_id;
                            showCityList();
                        }
                        Glide.with(activity).load(imageurl).into(profileImage);
                        // This loop can only match if showBloodList has already filled
                        // bloodGroupList; if not, it finds nothing and showBloodList's own
                        // session-based preselection applies.
                        if (!blood_group.equals("")) {
                            for (int i = 0; i < bloodGroupList.size(); i++) {
                                if (bloodGroupList.get(i).equals(blood_group)) {
                                    bloodGroupSpinner.setSelection(i);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and a caught parse error, so the progress bar
                // is hidden in either case.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Uses the same attached check as onResponse, because showing a toast through a
                // detached fragment's state is not wanted.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupClickEvent() {
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage permission, this tap only asks for it through the host
                // activity; once it is granted, the next tap opens the cropper.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                } else {
                    // The cropper runs with its guidelines shown and returns to onActivityResult
                    // under CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is the only request code that
                    // method handles.
                    Intent i = CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).getIntent(getContext());
                    startActivityForResult(i, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                }
            }
        });

        dateCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date already shown in
                // dateCalender.
                calender = Calendar.getInstance();
                day = calender.get(Calendar.DATE);
                month = calender.get(Calendar.MONTH);
                year = calender.get(Calendar.YEAR);
                datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; no zero padding is
                        // applied, so for example monthOfYear 0 and dayOfMonth 7 produce a value
                        // ending "-1-7".
                        dateValue = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        dateCalender.setText(dateValue);
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        // The clicked button is matched by view id, and the colours are swapped by hand, so both
        // buttons' styling must be updated together to keep them opposite.
        radioGroup.setOnClickedButtonListener((button, position) -> {
            if (button.getId() == maleRadioBtn.getId()) {
                maleRadioBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                maleRadioBtn.setTextColor(getResources().getColor(R.color.white));
                femaleRadioBtn.setBackgroundColor(getResources().getColor(R.color.white));
                femaleRadioBtn.setTextColor(getResources().getColor(R.color.darkGray4));
                gender = "63";
            }
            if (button.getId() == femaleRadioBtn.getId()) {
                femaleRadioBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                femaleRadioBtn.setTextColor(getResources().getColor(R.color.white));
                maleRadioBtn.setBackgroundColor(getResources().getColor(R.color.white));
                maleRadioBtn.setTextColor(getResources().getColor(R.color.darkGray4));
                gender = "64";
            }
        });

        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the group name at the chosen position; because position indexes
                // bloodGroupList, the adapter must be built from that same list.
                bloodValue = bloodGroupList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        statesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new state makes the old cities invalid, so both city lists, the spinner
                // adapter and cityValue are cleared before showCityList fetches the cities for
                // stateValue.
                stateValue = stateIDList.get(position);
                cityIdList.clear();
                cityNameList.clear();
                // Removing the adapter stops the city spinner from showing or reporting old cities
                // while the new list is loading.
                citySpinner.setAdapter(null);
                cityValue = "";
                showCityList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a selection in this spinner sets cityValue, so after a state change the
                // form cannot be saved until the new city list has loaded and an item is selected.
                cityValue = cityIdList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        editProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the form is not validated and nothing is sent; only a toast is
                // shown.
                if (sessionManager.isNetworkAvailable()) {
                    formValidation();
                } else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showSettingDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSetting();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void openSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void setupViews() {
        edtName = view.findViewById(R.id.profile_name_id);
        dateCalender = view.findViewById(R.id.profile_dob_id);
        edtAadhar = view.findViewById(R.id.profile_adhaar_id);
        edtAddress = view.findViewById(R.id.profile_address_id);
        citySpinner = view.findViewById(R.id.profile_city_id);
        edtWeight = view.findViewById(R.id.profile_weight_id);
        edtHeight = view.findViewById(R.id.profile_height_id);
        edtIllness = view.findViewById(R.id.profile_illness_id);
        editProfileBtn = view.findViewById(R.id.editProfile_btn);
        radioGroup = view.findViewById(R.id.profile_radio_group_id);
        maleRadioBtn = view.findViewById(R.id.profile_male_radio_id);
        femaleRadioBtn = view.findViewById(R.id.profile_female_radio_id);
        bloodGroupSpinner = view.findViewById(R.id.profile_blood_group_spinner_id);
        statesSpinner = view.findViewById(R.id.profile_state_id);
        progressBar = view.findViewById(R.id.progress_profile);
        profileImage = view.findViewById(R.id.profile_image_id);
    }

    private void setupData() {
        showBloodList();
        showStateList();
    }

    /**
     * Fetches the cities of the state in stateValue, so stateValue must be set before calling; it
     * can be called both from getProfileData and from the state spinner's listener.
     */
    private void showCityList() {
        Log.e("LogTag", "onResponse: " + stateValue);
        progressBar.setVisibility(View.VISIBLE);
        // The argument order follows this API method's signature, which differs from
        // getUserProfileData (that one takes the version first), so each call must be checked
        // against its own method.
        RetrofitsClient.getInstance().getApi().getCityList(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), sessionManager.getUserUniId(), stateValue).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean success = jsonObject.getBoolean("response");
                    String message = jsonObject.getString("msg");
                    Log.e("test", response.toString());
                    if (success) {
                        // The lists are cleared again here because more than one city request can
                        // be in flight, and each successful reply rebuilds them from scratch.
                        cityIdList.clear();
                        cityNameList.clear();
                        progressBar.setVisibility(View.GONE);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = dataObject.getJSONArray("cities");
                        Log.e("LogTag", "onResponse: " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject City = jsonArray.getJSONObject(i);
                            String ID = City.getString("city_id");
                            String Name = City.getString("city_name");
                            cityIdList.add(ID);
                            cityNameList.add(Name);
                        }
                        // The adapter wraps cityNameList directly, so positions reported by the
                        // spinner line up with cityIdList.
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, cityNameList);
                        citySpinner.setAdapter(arrayAdapter);

                        // Preselects the city saved in the session rather than the profile
                        // response's city_id; the loop does not stop at a match, so the last
                        // matching index wins if ids repeat.
                        if (!sessionManager.getUserCityId().equals("")) {
                            for (int i = 0; i < cityIdList.size(); i++) {
                                if (cityIdList.get(i).equals(sessionManager.getUserCityId())) {
                                    citySpinner.setSelection(i);
                                }
                            }
                        }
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

    /**
     * Loads all states into the state spinner and preselects the state saved in the session;
     * setting the adapter or the selection then fires the spinner listener, which loads the
     * matching cities.
     */
    private void showStateList() {
        RetrofitsClient.getInstance().getApi().getStateList(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), sessionManager.getUserUniId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean success = jsonObject.getBoolean("response");
                    String message = jsonObject.getString("msg");
                    if (success) {
                        // Unlike the city reply, here "data" is itself the array of states, with
                        // "state_id" and "state_name" on each item.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject State = jsonArray.getJSONObject(i);
                            String ID = State.getString("state_id");
                            String Name = State.getString("state_name");
                            stateNameList.add(Name);
                            stateIDList.add(ID);
                        }
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, stateNameList);
                        statesSpinner.setAdapter(arrayAdapter);

                        // An empty saved state id skips preselection, leaving the spinner on its
                        // first item.
                        if (!sessionManager.getUserStateId().equals("")) {
                            for (int i = 0; i < stateIDList.size(); i++) {
                                if (stateIDList.get(i).equals(sessionManager.getUserStateId())) {
                                    statesSpinner.setSelection(i);
                                }
                            }
                        }
                    } else {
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
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the blood groups into their spinner and preselects the group name saved in the
     * session; matching is by name because bloodValue holds the name.
     */
    private void showBloodList() {
        RetrofitsClient.getInstance().getApi().bloodGroupList(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), sessionManager.getUserUniId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike the state and city callbacks, this one returns early if the fragment is
                // no longer attached.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean success = jsonObject.getBoolean("response");
                    String message = jsonObject.getString("msg");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bloodData = jsonArray.getJSONObject(i);
                            // Entries are read from the "id" and "group" keys; the id goes to
                            // bloodGroupID and the displayed name to bloodGroupList.
                            String ID = bloodData.getString("id");
                            String Name = bloodData.getString("group");
                            bloodGroupList.add(Name);
                            bloodGroupID.add(ID);
                        }
                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bloodGroupList);
                        bloodGroupSpinner.setAdapter(arrayAdapter);

                        if (!sessionManager.getUserBloodGroup().equals("")) {
                            for (int i = 0; i < bloodGroupList.size(); i++) {
                                if (bloodGroupList.get(i).equals(sessionManager.getUserBloodGroup())) {
                                    bloodGroupSpinner.setSelection(i);
                                }
                            }
                        }
                    } else {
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
                if (!isAdded()) return;
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure; text fields show an
     * inline error and take focus, while missing choices show a toast, and only a fully valid form
     * reaches updateUSerProfile.
     */
    private void formValidation() {
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            edtName.setError("Field Required");
            edtName.requestFocus();
        } else if (TextUtils.isEmpty(edtAadhar.getText().toString())) {
            edtAadhar.setError("Field Required");
            edtAadhar.requestFocus();
        } else if (TextUtils.isEmpty(edtAddress.getText().toString())) {
            edtAddress.setError("Field Required");
            edtAddress.requestFocus();
        } else if (TextUtils.isEmpty(edtWeight.getText().toString())) {
            edtWeight.setError("Field Required");
            edtWeight.requestFocus();
        } else if (TextUtils.isEmpty(edtHeight.getText().toString())) {
            edtHeight.setError("Field Required");
            edtHeight.requestFocus();
        } else if (TextUtils.isEmpty(edtIllness.getText().toString())) {
            edtIllness.setError("Field Required");
            edtIllness.requestFocus();
        } else if (gender.isEmpty()) {
            Toast.makeText(activity, "please select Gender", Toast.LENGTH_SHORT).show();
        } else if (dateValue.isEmpty()) {
            Toast.makeText(activity, "please select DOB", Toast.LENGTH_SHORT).show();
        } else if (stateValue.isEmpty()) {
            Toast.makeText(activity, "please select State", Toast.LENGTH_SHORT).show();
        } else if (cityValue.isEmpty()) {
            Toast.makeText(activity, "please select City", Toast.LENGTH_SHORT).show();
        } else if (bloodValue.isEmpty()) {
            Toast.makeText(activity, "please select blood group", Toast.LENGTH_SHORT).show();
        } else {

            // The progress bar shown here is hidden again by the update callbacks.
            progressBar.setVisibility(View.VISIBLE);
            // Emptiness was checked on the untrimmed text, so a field holding only spaces passes
            // validation and is then sent as an empty string.
            userName = edtName.getText().toString().trim();
            aadharno = edtAadhar.getText().toString().trim();
            address = edtAddress.getText().toString().trim();
            weight = edtWeight.getText().toString().trim();
            height = edtHeight.getText().toString().trim();
            illness = edtIllness.getText().toString().trim();
            Log.e("LogProfile", "updateUSerProfile: 2");
            updateUSerProfile();
        }
    }

    /**
     * Sends every profile field in one request; the save button stays disabled while it runs and
     * is re-enabled only when the server rejects the update or the call fails.
     */
    private void updateUSerProfile() {
        editProfileBtn.setEnabled(false);
        Log.e("LogProfile", "updateUSerProfile: 1");
        // All values come from fields set by formValidation and the selection listeners, so this
        // must only be called after formValidation has accepted the form.
        final Call<ResponseBody> updateCall = RetrofitsClient.getInstance().getApi().editUserProfile(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(), userName, gender, dateValue, address, cityValue, stateValue, aadharno, bloodValue, weight, height, illness, sessionManager.getUserUniId());
        Log.e("LogProfile", "updateUSerProfile: " + city);
        updateCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean success = jsonObject.getBoolean("response");
                    String message = jsonObject.getString("msg");
                    if (success) {
                        // Saving state, city and blood group into the session makes showStateList,
                        // showCityList and showBloodList preselect them next time.
                        sessionManager.profile_data_update(stateValue, cityValue, bloodValue);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        // On success the fragment is swapped for HomeFragment without adding to
                        // the back stack, so the save button is never re-enabled on this path.
                        getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new HomeFragment()).commit();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // After a rejected update the form stays open with the button usable
                        // again, so the user can fix the fields and resubmit.
                        editProfileBtn.setEnabled(true);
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
                editProfileBtn.setEnabled(true);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cropper's request code is handled; the result from openSetting with code 101 is
        // not handled here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                resultUri = result.getUri();
                Log.e("LogEdit", "onActivityt: " + result);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    // imageFilePath is the file that updateProfileImage uploads; if this step
                    // throws, it keeps its previous value or stays null.
                    imageFilePath = FileUtil.from(getContext(), resultUri);
                    Log.e("LogEdit", "onActivityResult: " + imageFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Produces a WEBP copy no larger than 640 by 480 at quality 75 in the public
                    // Pictures folder; the result is kept in compressedImage and
                    // compreshActualPath.
                    compressedImage = new Compressor(getContext())
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()).compressToFile(imageFilePath);
                    compreshActualPath = compressedImage.getAbsoluteFile();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs even when compression threw, since the upload reads imageFilePath rather
                // than the compressed file.
                updateProfileImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Uploads the picked image as a multipart request under the form field "patient_image", with
     * the session values sent as plain-text parts.
     */
    private void updateProfileImage() {
        MultipartBody.Part image = null;
        // With no file, image stays null and the request is built without a file part.
        if (imageFilePath != null) {
            RequestBody requestImage = RequestBody.create(MediaType.parse("multipart/form-data"), imageFilePath);
            image = MultipartBody.Part.createFormData("patient_image", imageFilePath.getName(), requestImage);
        }

        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getAppType());
        RequestBody version = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getAppVersion());
        RequestBody uniId = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getUserUniId());
        RequestBody api = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getUserApi());
        Log.e("TagProfile", "updateProfileImage: " + image);

        RetrofitsClient.getInstance().getApi().updateProfileImage(type, version, uniId, api, image).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean success = jsonObject.getBoolean("response");
                    String message = jsonObject.getString("msg");
                    if (success) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String imageUrl = dataObject.getString("patient_image_url");
                        // Saving the returned URL in the session lets onCreateView's first Glide
                        // load show the new picture the next time this screen opens.
                        sessionManager.saveUserImage(imageUrl);

                        // The new picture is drawn with circleCrop, matching the first load in
                        // onCreateView, whereas the load in getProfileData draws without it.
                        Glide.with(getContext()).load(imageUrl).circleCrop().into(profileImage);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } else {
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
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each time the screen resumes, the shared toolbar gets a back arrow that pops the back stack,
     * and the drawer is locked closed so it cannot be swiped open.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Profile");
        MainActivity.toolbar.setNavigationOnClickListener((View v) -> {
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
