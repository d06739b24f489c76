/*
 * Lets a signed-in user pick prescription images, preview them and upload them, and lists the
 * user's earlier uploads. onCreateView looks up the views, wires the two buttons, then fetches
 * past uploads into prescriptionDataList for the vertical list. A gallery pick or the crop screen
 * returns through onActivityResult, which replaces the current selection in two parallel lists:
 * imageUriList holds the URIs to send and imageList holds the models shown in the horizontal
 * preview. The upload button turns each URI into a multipart file part, posts them with the
 * session values, and on success replaces this screen with HomeFragment.
 */
package in.prisatia.doctorplus.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterImageList;
import in.prisatia.doctorplus.Adapter.AdapterPrescriptionListShow;
import in.prisatia.doctorplus.Model.ModelImagesList;
import in.prisatia.doctorplus.Model.uploadPrescriptionList.Datum;
import in.prisatia.doctorplus.Model.uploadPrescriptionList.UploadPrescriptionList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.FileUtil;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UploadPresciptionFragment extends Fragment {

    private View view;
    private Activity activity;
    private SessionManager sessionManager;
    private Button selectImageBtn, uploadImageBtn;
    private ProgressBar progressBar;
    private RecyclerView recyclerImage;
    /**
     * Preview models, one per chosen image, filled in step with imageUriList so the two lists
     * always have the same size.
     */
    private ArrayList<ModelImagesList> imageList = new ArrayList<>();
    /**
     * URIs that uploadMultipleImage converts into files; emptied and refilled on each picker or
     * crop result.
     */
    private ArrayList<Uri> imageUriList = new ArrayList<>();
    private AdapterImageList adapterImageList;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerViewImages;
    /**
     * Earlier uploads from the server; the adapter wraps this same list object, so appending to it
     * and notifying refreshes the view.
     */
    private List<Datum> prescriptionDataList = new ArrayList<>();
    private AdapterPrescriptionListShow adapterPrescriptionDataList;
    private LinearLayoutManager layoutManagerImages;
    /**
     * Request code for the gallery chooser, checked in onActivityResult.
     */
    private static final int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Request code passed along with the storage permission request.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;


    public UploadPresciptionFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_upload_presciption, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        setupViews();
        setupClickEvent();
        getPrescriptionData();
        return view;
    }

    private void setupClickEvent() {
        selectImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped item index picks the source: 0 opens the gallery chooser and 1 opens
                // the cropping screen.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Select Action");
                alertDialog.setItems(
                        new String[]{"Select photo from gallery", "Capture photo from camera"},
                        (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    choosePhotoFromGallary();
                                    break;
                                case 1:
                                    takePhotoFromCamera();
                                    break;
                            }
                        });
                alertDialog.show();

            }
        });
        uploadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload runs only when the session manager reports a network; otherwise only
                // a toast is shown and no request is made.
                if (sessionManager.isNetworkAvailable()) {
                    uploadMultipleImage();
                } else {
                    Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Needs the storage write permission; when it is missing this call only asks for it and opens
     * nothing, so the user has to tap again after granting. With it, opens a chooser for images
     * that may allow several picks, answered under PICK_IMAGE_MULTIPLE.
     */
    private void choosePhotoFromGallary() {
        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        }
    }

    /**
     * Same permission gate as the gallery path; once granted it starts the crop library's screen
     * with guidelines shown, and its result comes back under the library's own request code.
     */
    private void takePhotoFromCamera() {
        int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            CropImage.ActivityBuilder activityBuilder = CropImage.activity();
            activityBuilder.setGuidelines(CropImageView.Guidelines.ON);
            Intent intent = activityBuilder.getIntent(getContext());
            startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

    }

    /**
     * The horizontal list previews the current selection and the vertical list shows past uploads;
     * each adapter wraps its field list directly, so later changes need only a notify call.
     */
    private void setupViews() {
        selectImageBtn = view.findViewById(R.id.prescription_image_select);
        uploadImageBtn = view.findViewById(R.id.prescription_upload_id);
        recyclerImage = view.findViewById(R.id.multipleimageList);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        adapterImageList = new AdapterImageList(activity, imageList);
        recyclerImage.setAdapter(adapterImageList);
        recyclerImage.setLayoutManager(layoutManager);
        progressBar = view.findViewById(R.id.progresh_uploadPrescription);

        recyclerViewImages = view.findViewById(R.id.recycler_images);
        adapterPrescriptionDataList = new AdapterPrescriptionListShow(activity, prescriptionDataList);
        layoutManagerImages = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerViewImages.setAdapter(adapterPrescriptionDataList);
        recyclerViewImages.setLayoutManager(layoutManagerImages);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        imageList.clear();
        imageUriList.clear();
        uploadImageBtn.setEnabled(true);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // getActivityResult reads the crop output from the returned intent; its URI is used
            // only when the result is RESULT_OK.
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = activityResult.getUri();
                imageUriList.add(resultUri);
                String imagePath = resultUri.toString();
                ModelImagesList modelImagesList = new ModelImagesList(imagePath);
                imageList.add(modelImagesList);
                adapterImageList.notifyDataSetChanged();
                uploadImageBtn.setVisibility(View.VISIBLE);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = activityResult.getError();
            }
        }


        // Gallery results only; a cancelled pick adds nothing, so both lists stay empty after the
        // clear above.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE_MULTIPLE) {
                if (data != null) {
                    // ClipData is present when several images were picked; for example, three
                    // picks give count 3, and the loop adds indices 0, 1 and 2 to both lists.
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        int currentItem = 0;
                        while (currentItem < count) {
                            Uri imageUri = data.getClipData().getItemAt(currentItem).getUri();
                            currentItem = currentItem + 1;
                            imageUriList.add(imageUri);
                            String imagePath = imageUri.toString();
                            Log.d("Uri Selected", imageUri.toString());
                            ModelImagesList modelImagesList = new ModelImagesList(imagePath);
                            imageList.add(modelImagesList);
                            adapterImageList.notifyDataSetChanged();
                            uploadImageBtn.setVisibility(View.VISIBLE);
                        }
                    } else if (data.getData() != null) {
                        Uri resultUri = data.getData();
                        imageUriList.add(resultUri);
                        String imagePath = resultUri.toString();
                        ModelImagesList modelImagesList = new ModelImagesList(imagePath);
                        imageList.add(modelImagesList);
                        adapterImageList.notifyDataSetChanged();
                        uploadImageBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = FileUtil.from(activity, fileUri);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    /**
     * Shows the progress bar, then asks the server asynchronously for this user's earlier uploads,
     * sending the four session values. A non-2xx status is passed to onFailure as an
     * HttpException. A body with response true appends its data to the shared list, while false
     * shows the server's msg. The list is refreshed in both body cases.
     */
    private void getPrescriptionData() {
        progressBar.setVisibility(View.VISIBLE);
        System.out.println("UploadPresciptionFragment getUserUploadData : " + sessionManager.getAppVersion() + "---AppType--" + sessionManager.getAppType() + "---UserUniId---" + sessionManager.getUserUniId());
        RetrofitsClient.getInstance().getApi()
                .getUserUploadData(sessionManager.getAppVersion(), sessionManager.getAppType(), sessionManager.getUserUniId(), sessionManager.getUserApi())
                .enqueue(new Callback<UploadPrescriptionList>() {
                    @Override
                    public void onResponse(Call<UploadPrescriptionList> call, Response<UploadPrescriptionList> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        UploadPrescriptionList uploadPrescriptionList = response.body();
                        if (response.body().isResponse()) {
                            progressBar.setVisibility(View.GONE);
                            prescriptionDataList.addAll(uploadPrescriptionList.getData());
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, uploadPrescriptionList.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        adapterPrescriptionDataList.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Call<UploadPrescriptionList> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void uploadMultipleImage() {
        // Disabled first so a second tap cannot send the same images again; only the next picker
        // result in onActivityResult enables it again.
        uploadImageBtn.setEnabled(false);
        List<MultipartBody.Part> uploadPrescription = new ArrayList<>();

        // Each session value becomes its own text part of the multipart body.
        RequestBody appType = createPartFromString(sessionManager.getAppType());
        RequestBody appVersion = createPartFromString(sessionManager.getAppVersion());
        RequestBody userUniId = createPartFromString(sessionManager.getUserUniId());
        RequestBody userApi = createPartFromString(sessionManager.getUserApi());

        // The emptiness check reads imageList while the parts come from imageUriList;
        // onActivityResult fills both in step, so their sizes match. Every file part shares the
        // array-style name upload_prescription[], so two images give two parts with that name.
        if (imageList != null && !imageList.isEmpty()) {
            for (int i = 0; i < imageUriList.size(); i++) {
                uploadPrescription.add(prepareFilePart("upload_prescription[]", imageUriList.get(i)));
            }
            RetrofitsClient.getInstance().getApi()
                    .uploadUserPrescriptionReport(appType, appVersion, userUniId, userApi, uploadPrescription)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Skips all UI work if the fragment was detached while the call ran,
                            // since the fragment manager and the views belong to the attached
                            // state.
                            if (!isAdded()) return;
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                // A body that isn't JSON, or lacks "response" or "msg", throws
                                // JSONException. The catch reports it like a failed call.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                boolean status = jsonObject.getBoolean("response");
                               String msg = jsonObject.getString("msg");
                                // On success this screen is swapped for HomeFragment in the
                                // frame_layout_id container; commitAllowingStateLoss lets the
                                // commit go through even after the activity has saved its state.
                                if (status) {
                                    progressBar.setVisibility(View.GONE);
                                    getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new HomeFragment()).commitAllowingStateLoss();
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse and body-read errors take the same path as a failed call:
                                // the bar is hidden and the exception message is shown.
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
        } else {
            Toast.makeText(activity, "please select image", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen shows, the shared toolbar gets a back arrow that pops the back
        // stack, and the drawer is locked shut; onPause unlocks it so other screens get the drawer
        // back.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Upload Prescription");
        MainActivity.toolbar.setNavigationOnClickListener((View view12) -> {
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
