/*
 * Lets the user crop a prescription photo, add an address and a description, and send them with
 * the store IDs from the arguments as one multipart order. The select button opens the cropper
 * only while storage permission is held; otherwise it requests the permission. onActivityResult
 * shows the cropped image, copies it to imageFilePath and writes a smaller WEBP copy to the public
 * Pictures folder. The upload button checks that both text fields are filled, then
 * uploadPrescription builds text parts plus an optional image part from imageFilePath. A
 * successful reply replaces this screen with HomeFragment.
 */
package in.prisatia.doctorplus.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.FileUtil;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.File;
import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UploadMedicalPrescriptionFragment extends Fragment  {

    private View view;
    private AppCompatEditText patientAddress,patientDescription;
    private Button uploadPrescriptionBtn,selectPrescriptionImage;
    private ImageView prescriptionImage;
    /**
     * Request code for the storage prompt; the cropper opens only from a tap made while the
     * permission is held.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private Activity activity;
    /**
     * Read from the arguments in onCreateView and sent unchanged as text parts.
     */
    private String storeId,storeSocietyId;
    private Bitmap bitmap;
    private ProgressBar progressBar;
    /**
     * imageFilePath is the copy of the cropped image used by uploadPrescription; compressedImage
     * and compreshActualPath hold the WEBP copy.
     */
    private File compressedImage, compreshActualPath,imageFilePath;
    private Uri resultUri;
    private SessionManager sessionManager;
    /**
     * Set by the upload click handler just before uploadPrescription reads them.
     */
    private String address, description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity=getActivity();
        sessionManager=new SessionManager(activity);
        view=inflater.inflate(R.layout.fragment_upload_medical_prescription, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("");

        // Arguments are required; a missing bundle throws a NullPointerException here.
        Bundle bundle=this.getArguments();
        storeId=bundle.getString( "store_id" );
        storeSocietyId=bundle.getString( "store_society_id" );

        setupViews();
        setupClickEvent();
        return view;
    }

    private void setupClickEvent() {

        selectPrescriptionImage.setOnClickListener(view -> {

            if (ContextCompat.checkSelfPermission( getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);

            } else {
                // The crop screen opens with guidelines on. Because the fragment starts it, the
                // result comes back to this fragment's onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                Intent intent = CropImage.activity()
                        .setGuidelines( CropImageView.Guidelines.ON )
                        .getIntent( getContext() );
                startActivityForResult( intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE );
            }

        });

        uploadPrescriptionBtn.setOnClickListener(view -> {

            // Values are trimmed, so input of only spaces counts as empty and fails the check
            // below.
            address = patientAddress.getText().toString().trim();
            description = patientDescription.getText().toString().trim();

            // Address is checked before description, so only one field shows an error at a time.
            if (address.isEmpty()) {
                patientAddress.setError("Please enter address");
                patientAddress.requestFocus();

            } else if (description.isEmpty()) {
                patientDescription.setError("Please enter description");
                patientDescription.requestFocus();

            } else {
                // An image is optional; the order is sent even if none was chosen.
                uploadPrescription();
            }

        });
    }

    private void uploadPrescription() {

        progressBar.setVisibility(View.VISIBLE);

        RequestBody reqUserApi;
        RequestBody reqAppType;
        RequestBody reqAppVersion;
        RequestBody reqUserUniId;
        RequestBody reqAddress,reqDescription;
        RequestBody reqstoreId,reqStoreSocietyId;

        MultipartBody.Part body = null;

        // With no image chosen, or if the copy failed, no file part is built and the request still
        // goes out.
        if (imageFilePath==null) {

            body = null;

        } else {
            RequestBody requestFile = RequestBody.create( okhttp3.MediaType.parse( "multipart/form-data" ), imageFilePath );
            // The file goes in the "order_prescription" part under its own file name.
            body = MultipartBody.Part.createFormData( "order_prescription", imageFilePath.getName(), requestFile );
        }


        // Each plain value becomes a text/plain part built from the session and the fields.
        reqAppType = RequestBody.create( okhttp3.MediaType.parse( "text/plain" ),  sessionManager.getAppType() );
        reqAppVersion = RequestBody.create( okhttp3.MediaType.parse( "text/plain" ),  sessionManager.getAppVersion() );
        reqUserUniId = RequestBody.create( okhttp3.MediaType.parse( "text/plain" ),  sessionManager.getUserUniId() );
        reqUserApi = RequestBody.create( okhttp3.MediaType.parse( "text/plain" ), sessionManager.getUserApi() );
        reqstoreId = RequestBody.create( okhttp3.MediaType.parse( "text/plain" ), storeId );
        reqStoreSocietyId = RequestBody.create( okhttp3.MediaType.parse( "text/plain" ), storeSocietyId );
        reqAddress=RequestBody.create( okhttp3.MediaType.parse( "text/plain" ),address );
        reqDescription=RequestBody.create( okhttp3.MediaType.parse( "text/plain" ),description );

        System.out.println( "UploadMedicalPrescriptionFragment uploadUserOrder : "+ sessionManager.getAppVersion()+"-----"+ sessionManager.getAppType()+"---UserUniId---"+ sessionManager.getUserUniId()+"---storeId---"+storeId+"---storeSocietyId---"+storeSocietyId+"---address---"+address+"---description---"+description);

        // Parts are passed by position, so their order must match the uploadUserOrder declaration,
        // where description comes before the store society ID.
        RetrofitsClient.getInstance().getApi().uploadUserOrder(reqAppType,reqAppVersion,reqUserUniId,reqUserApi,reqstoreId,reqDescription,reqStoreSocietyId,reqAddress,body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // If the fragment is detached when the reply arrives, the reply is dropped, so the
                // fragment manager and views are not touched.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {
                    JSONObject jsonObject=new JSONObject( response.body().string() );

                    boolean status=jsonObject.getBoolean( "response" );
                    String msg=jsonObject.getString( "msg" );
                    if (status)
                    {
                        // The replace isn't added to the back stack, so back from HomeFragment
                        // does not come back to this form.
                        getFragmentManager().beginTransaction().replace( R.id.frame_layout_id, new HomeFragment() ).commit();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText( activity, msg, Toast.LENGTH_SHORT ).show();
                    }
                    else {
                        // On a false status the form stays as it is, so the user can retry, and
                        // the server's msg is shown.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText( activity, msg, Toast.LENGTH_SHORT ).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and read errors go to onFailure so the spinner is hidden and the error
                    // text shown.
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText( activity, t.getMessage(), Toast.LENGTH_SHORT ).show();

            }
        } );

    }

    private void setupViews() {

        uploadPrescriptionBtn=view.findViewById( R.id.uploadPrescription );
        selectPrescriptionImage=view.findViewById( R.id.selectPrescription );
        patientAddress=view.findViewById( R.id.patientAddress_upload );
        patientDescription=view.findViewById( R.id.descriptionUpload );
        prescriptionImage=view.findViewById( R.id.priscriptionImage );
        progressBar=view.findViewById(R.id.progress_uploadPre);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only crop results are handled here; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult( data );

            if (resultCode == Activity.RESULT_OK) {

                resultUri = result.getUri();

                Log.e("LogEdit", "onActivityt: "+result );

                try {
                    // Decoded only to preview the crop in prescriptionImage.
                    bitmap = MediaStore.Images.Media.getBitmap( getActivity().getContentResolver(), resultUri );
                    Glide.with( getContext() ).load( bitmap ).into( prescriptionImage );

                    // This file path is what uploadPrescription sends. It stays null if this step
                    // throws, and FileUtil.from gives null when it cannot make the copy.
                    imageFilePath =FileUtil.from( getContext(), resultUri );
                    Log.e("LogEdit", "onActivityResult: "+ imageFilePath);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With no copied file there is nothing to compress.
                if (imageFilePath==null) {
                    return;
                }

                try {
                    // Scales within 640 by 480 at quality 75 as WEBP; for example, a 1280 by 960
                    // crop comes out at most 640 by 480. The output goes to the shared Pictures
                    // folder.
                    compressedImage = new Compressor( getContext() )
                            .setMaxWidth( 640 )
                            .setMaxHeight( 480 )
                            .setQuality( 75 )
                            .setCompressFormat( Bitmap.CompressFormat.WEBP )
                            .setDestinationDirectoryPath(
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES ).getAbsolutePath() )
                            .compressToFile( imageFilePath );

                    compreshActualPath = compressedImage.getAbsoluteFile();

                } catch (IOException e) {
                    // A failed compression is toasted, but imageFilePath is still set, so the
                    // upload can still send the uncropped-size copy.
                    e.printStackTrace();
                    Toast.makeText( getContext(), e.getMessage(), Toast.LENGTH_SHORT ).show();

                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same toolbar setup as the other inner screens: back icon pops the back stack, and the
        // title changes.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Upload Prescription");

        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        // Drawer is locked closed while this screen is resumed; onPause unlocks it.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }
}
