/*
 * Lets the user see their stored KYC documents and upload new document images of a chosen type.
 * onCreateView inflates the layout and binds views and listeners. It then fetches the document
 * list and the type options, which fill the document RecyclerView and the type spinner. Picking
 * images from the gallery or the crop screen lands in onActivityResult, which rebuilds two
 * parallel lists: the Uris that get sent and the models shown in the preview strip. The upload
 * button posts the session fields, the selected type id and one multipart file per image, and on
 * success swaps this screen for HomeFragment.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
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
import in.prisatia.doctorplus.Adapter.AdapterKycDocument;
import in.prisatia.doctorplus.Model.ModelImagesList;
import in.prisatia.doctorplus.Model.ModelKycDocumentImage;
import in.prisatia.doctorplus.Model.kycdocument.KycDocumentList;
import in.prisatia.doctorplus.Model.kycdocument.UserDocument;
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

public class KYCFragment extends Fragment {
    private Activity activity;
    private View view;
    private SessionManager sessionManager;
    private Button selectImageBtn, uploadImageBtn;
    private RecyclerView recyclerView, recyclerImageUpload;
    private ListView imagePathList;
    private AdapterKycDocument adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backs AdapterKycDocument; it is filled from each successful document-list response and is
     * never cleared here, so each fetch appends to it.
     */
    private List<UserDocument> documentList = new ArrayList<>();
    private ArrayList<ModelKycDocumentImage> imageList = new ArrayList<>();
    /**
     * Uris of the picked images, kept index-aligned with uploadImageList: every add in
     * onActivityResult appends to both lists, and the upload loop relies on that to read Uri i for
     * preview entry i.
     */
    private ArrayList<Uri> imageUriList = new ArrayList<>();
    /**
     * Preview models shown by AdapterImageList; its size decides how many file parts
     * uploadMultipleImage sends.
     */
    private ArrayList<ModelImagesList> uploadImageList = new ArrayList<>();
    private AppCompatSpinner kycDocumentType;
    private AdapterImageList adapterImageList;
    /**
     * Titles and master ids of the document type options, filled in the same loop, so spinner
     * position n maps to id n in kycDocumentTypeIDList.
     */
    private List<String> kycDocumentTypeList = new ArrayList<>();
    private List<String> kycDocumentTypeIDList = new ArrayList<>();

    /**
     * Master id of the chosen document type; it stays empty until the spinner reports a selection,
     * and the upload click refuses to proceed while it is empty.
     */
    private String kycType = "";

    private ProgressBar progressBar;
    /**
     * Request code for the gallery chooser; onActivityResult matches it together with RESULT_OK.
     */
    private static final int PICK_IMAGE_MULTIPLE = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_kyc, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Kyc");
        setupViews();
        setupEvents();
        // Without a connection the lists stay empty, and no retry happens until the view is
        // created again.
        if (sessionManager.isNetworkAvailable())
            getDocumentList();
        else
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        return view;
    }


    /**
     * Fetches the user's KYC documents and the available document type options in one call,
     * showing the progress bar until a result arrives.
     */
    private void getDocumentList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().getkycDocumentList(sessionManager.getAppType(), sessionManager.getAppVersion(),
                sessionManager.getUserUniId(), sessionManager.getUserApi()).enqueue(new Callback<KycDocumentList>() {
            @Override
            public void onResponse(Call<KycDocumentList> call, Response<KycDocumentList> response) {
                // The callback can arrive after the fragment is detached, when its views and
                // getActivity() no longer belong to a live screen, so the result is dropped.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    // Non-2xx responses are routed through onFailure, so they hide the progress
                    // bar and toast the HTTP error the same way a network failure does.
                    onFailure(call, new HttpException(response));
                    return;
                }
                progressBar.setVisibility(View.GONE);
                KycDocumentList kycDocumentList = response.body();
                if (kycDocumentList.isResponse()) {
                    documentList.addAll(kycDocumentList.getData().getUserDocuments());
                    // Titles and ids are appended as pairs, so spinner position i always maps to
                    // id i.
                    for (int i = 0; i < kycDocumentList.getData().getDocumentsOptions().size(); i++) {
                        String title = kycDocumentList.getData().getDocumentsOptions().get(i).getMasterTitle();
                        String id = kycDocumentList.getData().getDocumentsOptions().get(i).getMasterId();
                        kycDocumentTypeList.add(title);
                        kycDocumentTypeIDList.add(id);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, kycDocumentList.getMsg(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
                // The spinner adapter is built on either branch; after a false response it shows
                // whatever titles the list already holds, which is none on the first load.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, kycDocumentTypeList);
                kycDocumentType.setAdapter(arrayAdapter);

            }

            @Override
            public void onFailure(Call<KycDocumentList> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Wires the image source dialog, the upload button and the document type spinner; it must run
     * after setupViews has bound these views.
     */
    private void setupEvents() {
        selectImageBtn.setOnClickListener(v -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Action");
            // Item 0 opens the gallery picker and item 1 opens the crop screen; both return
            // through onActivityResult.
            builder.setItems(new CharSequence[]{"Select photo from gallery", "Capture photo from camera"}, (dialog, which) -> {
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
        });


        uploadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before uploading so repeated taps do not start more
                // requests; in this class only the next onActivityResult enables it again.
                if (!kycType.isEmpty()) {
                    if (sessionManager.isNetworkAvailable()) {
                        uploadImageBtn.setEnabled(false);
                        uploadMultipleImage();
                    } else {
                        Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "please select document type", Toast.LENGTH_SHORT).show();
                }

            }
        });

        kycDocumentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the master id, not the title, because the upload sends kycType as the
                // document type id.
                kycType = kycDocumentTypeIDList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Wraps a plain value as a multipart form field body so it travels alongside the file parts.
     */
    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = FileUtil.from(this.activity, fileUri);


        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        file);


        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Sends every picked image, together with the session fields and the selected type id, as one
     * multipart request.
     */
    private void uploadMultipleImage() {
        uploadImageBtn.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);
        List<MultipartBody.Part> parts = new ArrayList<>();

        RequestBody appType = createPartFromString(sessionManager.getAppType());
        RequestBody appVersion = createPartFromString(sessionManager.getAppVersion());
        RequestBody user_id = createPartFromString(sessionManager.getUserUniId());
        RequestBody api_key = createPartFromString(sessionManager.getUserApi());
        RequestBody kycTypeId = createPartFromString(kycType);
        // The loop runs over uploadImageList's size but reads imageUriList; onActivityResult
        // appends to both together, so for 3 picked images both hold 3 entries and parts ends with
        // 3 kyc_docs_images[] entries.
        for (int i = 0; i < uploadImageList.size(); i++) {
            MultipartBody.Part part = prepareFilePart("kyc_docs_images[]", imageUriList.get(i));
            parts.add(part);
        }


        RetrofitsClient.getInstance().getApi().uploadUserKycDoc(appType, appVersion, user_id, api_key, kycTypeId, parts).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // The body is read as a raw string and parsed by hand: "response" is the
                    // success flag and "msg" is the text toasted on either outcome.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean status = jsonObject.getBoolean("response");
                    String msg = jsonObject.getString("msg");
                    if (status) {
                        progressBar.setVisibility(View.GONE);
                        uploadImageList.clear();
                        adapterImageList.notifyDataSetChanged();
                        // commitAllowingStateLoss lets the swap to HomeFragment go through even if
                        // the activity state was already saved when the callback arrives.
                        getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new HomeFragment()).commitAllowingStateLoss();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or an unreadable body is reported through the same onFailure
                    // path as network errors.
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
     * Binds every view the other methods use and attaches adapters to the shared list fields, so
     * later notifyDataSetChanged calls redraw what those lists hold.
     */
    private void setupViews() {
        selectImageBtn = view.findViewById(R.id.kyc_image_id);
        uploadImageBtn = view.findViewById(R.id.kyc_upload_id);
        recyclerView = view.findViewById(R.id.recycler_kyc);
        adapter = new AdapterKycDocument(activity, documentList);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        kycDocumentType = view.findViewById(R.id.kycDocumentType);

        recyclerImageUpload = view.findViewById(R.id.multipleimageList_kyc);
        // The layoutManager field is reused for the horizontal preview strip; the vertical manager
        // created above stays attached to recyclerView.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        adapterImageList = new AdapterImageList(activity, uploadImageList);
        recyclerImageUpload.setAdapter(adapterImageList);
        recyclerImageUpload.setLayoutManager(layoutManager);

        progressBar = view.findViewById(R.id.progresh_kyc);
        imagePathList = view.findViewById(R.id.multipleimageList);
    }


    /**
     * If the storage permission is not granted, only the permission request is made and no picker
     * opens, so the user has to tap again after granting.
     */
    public void choosePhotoFromGallary() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images through ClipData, which
            // onActivityResult reads; a single pick may come back through getData instead.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

        }

    }

    /**
     * Applies the same permission gate, then launches the image cropper with guidelines shown; its
     * result returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void takePhotoFromCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            startActivityForResult(CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .getIntent(getContext()), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }


    /**
     * Every result, whatever its code or outcome, first clears both image lists and re-enables
     * upload, so each new pick replaces the previous selection rather than adding to it; a
     * cancelled pick therefore leaves nothing to upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        uploadImageList.clear();
        imageUriList.clear();
        uploadImageBtn.setEnabled(true);

        // A successful crop yields one Uri, which is added to both lists so they stay aligned.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                imageUriList.add(resultUri);
                ModelImagesList modelImagesList = new ModelImagesList(resultUri.toString());
                uploadImageList.add(modelImagesList);
                adapterImageList.notifyDataSetChanged();
                uploadImageBtn.setVisibility(View.VISIBLE);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }


        // Gallery results carry several images in ClipData or a single one in getData, and
        // ClipData is checked first; picking 2 photos gives count 2, and both lists end with 2
        // entries.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE_MULTIPLE) {
            if (data != null) {
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        imageUriList.add(imageUri);
                        ModelImagesList modelImagesList = new ModelImagesList(imageUri.toString());
                        uploadImageList.add(modelImagesList);
                        adapterImageList.notifyDataSetChanged();
                        uploadImageBtn.setVisibility(View.VISIBLE);

                    }
                } else if (data.getData() != null) {
                    Uri imageUri = data.getData();
                    imageUriList.add(imageUri);
                    ModelImagesList modelImagesList = new ModelImagesList(imageUri.toString());
                    uploadImageList.add(modelImagesList);
                    adapterImageList.notifyDataSetChanged();
                    uploadImageBtn.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * While this screen is resumed, the shared toolbar shows a back arrow that pops the back
     * stack, and the drawer is locked closed; onPause unlocks it so other screens get the drawer
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Kyc");
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
