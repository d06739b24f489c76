/*
 * Shows a confirmation screen for an appointment already chosen elsewhere, collects the patient's
 * disease, an optional description and one or more prescription images, and submits them to the
 * booking API as one multipart request. onCreateView reads the doctor and time slot from the
 * fragment arguments, binds the views and wires two buttons: one opens a dialog for a gallery pick
 * or a cropped camera photo, the other validates input and calls bookAppointment. onActivityResult
 * fills two parallel lists, Uris to upload and models for the horizontal preview, which
 * bookAppointment turns into file parts. On success the screen is replaced by the booked fragment;
 * on failure both buttons are enabled again for a retry. onResume and onPause set up the shared
 * toolbar and lock or unlock the drawer.
 */
package in.prisatia.doctorplus.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterImageList;
import in.prisatia.doctorplus.Model.ModelImagesList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.FileUtil;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AppointmentConfirmFragment extends Fragment
{

    private View view;
    private TextView doctorNameText, doctorSpecialityTxt;
    private Button confirm,uploadPrescription;
    private CircleImageView doctorImage;
    private String doctorSpeciality, doctorName, docImage, doctorID, date, time;
    private String Sdisease, Sdiscription;
    private EditText patientDisease,patientProblemDescription,patientName,patientEmail;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private Activity activity;
    TextView dateTimeTextView;
    /**
     * Request code for the gallery chooser; onActivityResult reads picked images only when this
     * code arrives with RESULT_OK and non-null data.
     */
    private static final int PICK_IMAGE_MULTIPLE = 1;
    private AdapterImageList adapterImageList;
    private LinearLayoutManager layoutManager;
    private LinearLayout imagelistLayout;
    private RecyclerView recyclerImage;
    /**
     * Uris sent to the server; filled in the same order as uploadImageList and cleared with it, so
     * index i names the same image in both lists.
     */
    private ArrayList<Uri> imageUriList=new ArrayList<>();
    /**
     * Preview models shown by adapterImageList; the confirm check treats an empty list as no
     * prescription chosen.
     */
    private ArrayList<ModelImagesList> uploadImageList = new ArrayList<>();
    /**
     * Request code passed to requestPermissions when storage access has not been granted.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for toasts, Glide, the adapter and file conversion, including inside the network
        // callbacks.
        activity = getActivity();
        sessionManager = new SessionManager(getActivity());
        view = inflater.inflate(R.layout.fragment_apointment_confirm, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        // Read appointment and doctor details from the fragment arguments
        getIntentDate();
        // Layout Views
        setUpViews();

        // Validates, then disables both buttons before sending so a second tap cannot start a
        // duplicate booking; each path that does not reach the booked screen enables them again.
        confirm.setOnClickListener(view -> {


            Sdisease = patientDisease.getText().toString().trim();
            Sdiscription = patientProblemDescription.getText().toString().trim();

            // An empty description is sent as the literal "none", while the disease field is
            // mandatory and stops the submit with an error.
            if (Sdiscription.isEmpty()){
                Sdiscription="none";
            }
            if (Sdisease.isEmpty()){
                patientDisease.setError("Field can't empty");
                patientDisease.requestFocus();
                return;
            }
            // At least one prescription image must have been picked through onActivityResult
            // before booking.
            if (uploadImageList.isEmpty()){
                Toast.makeText(activity, "please select prescription image", Toast.LENGTH_SHORT).show();
                return;
            }
            uploadPrescription.setEnabled(false);
            confirm.setEnabled(false);
            if (sessionManager.isNetworkAvailable()){
                bookAppointment();
            }else {
                uploadPrescription.setEnabled(true);
                confirm.setEnabled(true);
                Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
            }

        });
        uploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Select Action");
                String[] pictureDialogItems = {
                        "Select photo from gallery",
                        "Capture photo from camera" };
                // which is the index into pictureDialogItems: 0 opens the gallery, 1 the camera
                // cropper.
                builder.setItems(pictureDialogItems, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            choosePhotoFromGallary();
                            break;
                        case 1:
                            takePhotoFromCamera();
                            break;
                    }
                });
                builder.show();
            }
        });

        return view;
    }

    public void choosePhotoFromGallary() {
        // Without storage permission this only asks for it and returns; the user has to tap the
        // option again after granting.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {

            Intent intent = new Intent();
            intent.setType("image/*");
            // EXTRA_ALLOW_MULTIPLE lets the gallery return several images as ClipData, while a
            // single pick may come back through getData; onActivityResult handles both.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),PICK_IMAGE_MULTIPLE);

        }
    }
    private void takePhotoFromCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {

            // Launches the cropper with guidelines shown; its result returns under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE and is unpacked with CropImage.getActivityResult.
            startActivityForResult(CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .getIntent(getContext()), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);

        }
    }
    /**
     * Builds each text field as a form part from session values and the fragment arguments, adds
     * one file part per selected image, and enqueues the call asynchronously; the progress bar
     * stays visible until one of the callbacks hides it.
     */
    private void bookAppointment() {

        progressBar.setVisibility(View.VISIBLE);

        List<MultipartBody.Part> files = new ArrayList<>();

        RequestBody appType = createPartFromString(sessionManager.getAppType());
        RequestBody appVersion = createPartFromString(sessionManager.getAppVersion());
        RequestBody userUniId = createPartFromString(sessionManager.getUserUniId());
        RequestBody userApi = createPartFromString(sessionManager.getUserApi());
        RequestBody doctor_id = createPartFromString(doctorID);
        RequestBody disease = createPartFromString(Sdisease);
        RequestBody description = createPartFromString(Sdiscription);
        RequestBody appointmentDate = createPartFromString(date);
        RequestBody fromTimeSlot = createPartFromString(time);
       // For three selected images, three parts all named upload_prescription[] are added, read
       // from imageUriList at indexes 0, 1 and 2.
       for(int i=0;i<uploadImageList.size();i++){
           files.add(prepareFilePart("upload_prescription[]", imageUriList.get(i)));
       }


        System.out.println("AppointmentConfirmFragment getBookingAppointmentApi : "
                +sessionManager.getAppVersion()+
                "---AppType--"+sessionManager.getAppType()+
                "---UserUniId---"+sessionManager.getUserUniId()+
                "---doctorID---"+doctorID+
                "---Sdisease---"+Sdisease+
                "---Sdiscription---"+Sdiscription+
                "---date---"+date+
                "---time---"+time+
                "upload_prescription[] "+imageUriList);

        // Arguments are positional and must follow the API method's parameter order; here the
        // description comes after the time slot.
        RetrofitsClient.getInstance().getApi().getBookingAppointmentApi(
                appType, appVersion, userUniId, userApi,
                doctor_id, disease, appointmentDate,
                fromTimeSlot, description,files).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after the fragment is detached; returning early keeps it
                // from touching views or the fragment manager then.
                if (!isAdded()) return;
                // Non-2xx statuses are wrapped in HttpException and sent through onFailure, so the
                // user sees its message and the buttons come back.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {
                    // Expects a JSON body with a boolean "response" and a string "msg". If either
                    // key is missing, a JSONException is thrown and reported like a failed call.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean isSuccess = jsonObject.getBoolean("response");
                    String msg = jsonObject.getString("msg");

                    // The server accepted the booking: previews are cleared and
                    // AppointmentBookedFragment replaces this one in frame_layout_id, with the
                    // transaction not added to the back stack.
                    if (isSuccess) {

                        progressBar.setVisibility(View.GONE);
                        uploadImageList.clear();
                        adapterImageList.notifyDataSetChanged();
                        getFragmentManager().beginTransaction()
                                .replace(R.id.frame_layout_id, new AppointmentBookedFragment())
                                .commit();

                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                    } else {
                        // The server refused the booking: its msg is shown and the form stays
                        // filled so the user can retry.
                        progressBar.setVisibility(View.GONE);
                        uploadPrescription.setEnabled(true);
                        confirm.setEnabled(true);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparseable body or an unreadable stream is handled like a network error,
                    // so the progress bar and buttons recover.
                    e.printStackTrace();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                uploadPrescription.setEnabled(true);
                confirm.setEnabled(true);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Needs a non-null arguments Bundle with date, time, doc_name, doc_speciality, doc_img and
     * doc_id; any missing key leaves that field null and it is sent or shown as such.
     */
    private void getIntentDate() {

        date = getArguments().getString("date");
        time = getArguments().getString("time");
        doctorName = getArguments().getString("doc_name");
        doctorSpeciality = getArguments().getString("doc_speciality");
        docImage = getArguments().getString("doc_img");
        doctorID = getArguments().getString("doc_id");

    }

    /**
     * Must run after getIntentDate, since it displays the date, time and doctor fields read there.
     */
    private void setUpViews() {

        dateTimeTextView = view.findViewById(R.id.appointment_confirm_date_time_id);
        doctorNameText = view.findViewById(R.id.appointment_confirm_name_id);
        doctorSpecialityTxt = view.findViewById(R.id.appointment_confirm_speciality_id);
        doctorImage = view.findViewById(R.id.appointment_confirm_img_id);
        confirm = view.findViewById(R.id.appointment_confirm_btn_id);
        patientDisease = view.findViewById(R.id.appointment_patientDisease);
        patientProblemDescription = view.findViewById(R.id.appointment_ProblemDescription);
        progressBar = view.findViewById(R.id.progresh_bookingAppointment);
        imagelistLayout = view.findViewById(R.id.confirmation_imageLayout);

        uploadPrescription = view.findViewById(R.id.appointment_prescriptionUpload_btn);

        recyclerImage = view.findViewById(R.id.multipleimageList_confirm);
        layoutManager=new LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false);
        // The adapter is given uploadImageList; each change to that list is followed by
        // notifyDataSetChanged so the preview row redraws.
        adapterImageList = new AdapterImageList(activity,uploadImageList);
        recyclerImage.setAdapter(adapterImageList);
        recyclerImage.setLayoutManager(layoutManager);
        dateTimeTextView.setText(date + ", " + time);
        doctorNameText.setText(doctorName);
        doctorSpecialityTxt.setText(doctorSpeciality);
        // Glide shows the doc_img drawable while the doctor's image loads from the given path.
        Glide.with(activity).load(docImage)
                .placeholder(R.drawable.doc_img)
                .into(doctorImage);
    }


    /**
     * Wraps a plain string as a multipart/form-data body, used for every non-file field of the
     * booking request.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(okhttp3.MultipartBody.FORM, descriptionString);
    }


    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {

        File file = FileUtil.from(activity, fileUri);

        RequestBody requestFile = RequestBody.create(okhttp3.MediaType.parse("image/*"), file);

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Both lists are cleared on every result before it is handled, so a new pick replaces
            // the earlier selection instead of adding to it.
            uploadImageList.clear();
            imageUriList.clear();
            adapterImageList.notifyDataSetChanged();
            // Picking ends here, so the upload button is enabled again whichever branch runs
            // below.
            uploadPrescription.setEnabled(true);
            // Camera branch: a successful crop adds exactly one image, its cropped Uri, to both
            // lists and shows the image row.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == Activity.RESULT_OK) {


                    Uri resultUri = result.getUri();
                    imageUriList.add(resultUri);
                    ModelImagesList modelImagesList = new ModelImagesList(resultUri.toString());
                    imagelistLayout.setVisibility(View.VISIBLE);
                    uploadImageList.add(modelImagesList);
                    adapterImageList.notifyDataSetChanged();

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
            // Gallery branch: checked separately from the crop branch, so only the matching
            // request code takes effect.
            if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE_MULTIPLE && data != null) {
                // ClipData is present when several images were chosen; for example, three picks
                // run the loop three times and add three entries to each list.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageuri = data.getClipData().getItemAt(i).getUri();
                        imageUriList.add(imageuri);
                        ModelImagesList modelImagesList = new ModelImagesList(imageuri.toString());
                        imagelistLayout.setVisibility(View.VISIBLE);
                        uploadImageList.add(modelImagesList);
                        adapterImageList.notifyDataSetChanged();
                    }
                }else if (data.getData() != null) {
                    Uri imagePath = data.getData();
                    imageUriList.add(imagePath);
                    ModelImagesList modelImagesList = new ModelImagesList(imagePath.toString());
                    imagelistLayout.setVisibility(View.VISIBLE);
                    uploadImageList.add(modelImagesList);
                    adapterImageList.notifyDataSetChanged();
                }
            }


    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The toolbar and drawer are static fields on MainActivity shared by all fragments, so
        // each visible screen sets them again when it resumes.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Appointment Confirm");
        // The back icon pops the fragment back stack instead of opening the drawer.
        MainActivity.toolbar.setNavigationOnClickListener((view) -> getFragmentManager().popBackStack());
        // The drawer stays locked closed while this form is showing.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlocks the drawer on leaving, undoing the lock set in onResume so other screens can
        // open it.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
