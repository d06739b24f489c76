package in.prisatia.doctorplus;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Fragment.KYCFragment;
import in.prisatia.doctorplus.Fragment.UploadPresciptionFragment;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: upload prescriptions or reports, KYC documents. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private static final int GALLERY = 0;
    private static final int CAMERA = 1;

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void uploadedPrescriptionsAreListedWithTheirImages() throws IOException {
        register("Meera Nair", "9123410001", "meera.records@example.com", "meera-pass");
        MainActivity main = logIn("meera.records@example.com", "meera-pass");
        openDrawerItem(main, R.id.nav_menu_prescription);
        assertTrue(shown(main) instanceof UploadPresciptionFragment);
        waitForToast("No prescription uploaded yet");
        assertEquals(0, list(main, R.id.recycler_images).getAdapter().getItemCount());

        grantStorage(main);
        Intent chooser = choose(main, R.id.prescription_image_select, GALLERY);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("", image(main, "first.png"));
        clip.addItem(new ClipData.Item(image(main, "second.png")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, picked);
        frame();
        assertEquals(2, list(main, R.id.multipleimageList).getAdapter().getItemCount());
        View upload = main.findViewById(R.id.prescription_upload_id);
        assertEquals(View.VISIBLE, upload.getVisibility());

        upload.performClick();
        waitUntil(() -> ShadowToast.showedToast("Prescription uploaded successfully"));
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_prescription);
        RecyclerView uploads = list(main, R.id.recycler_images);
        waitUntil(() -> uploads.getAdapter().getItemCount() == 1);
        View row = row(uploads, 0);
        assertFalse(text(row, R.id.prescriptiondocID).isEmpty());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.imagekycList)).getAdapter().getItemCount());
    }

    @Test
    public void prescriptionPickersAskPermissionAndUploadNeedsAnImage() throws IOException {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_prescription);
        RecyclerView uploads = list(main, R.id.recycler_images);
        waitUntil(() -> uploads.getAdapter().getItemCount() > 0);
        View seeded = row(uploads, uploads.getAdapter().getItemCount() - 1);
        assertEquals("1", text(seeded, R.id.prescriptiondocID));
        assertEquals(1, ((RecyclerView) seeded.findViewById(R.id.imagekycList)).getAdapter().getItemCount());

        Intent asked = choose(main, R.id.prescription_image_select, GALLERY);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        grantStorage(main);
        cropOneImage(main, R.id.prescription_image_select);
        assertEquals(1, list(main, R.id.multipleimageList).getAdapter().getItemCount());
        View upload = main.findViewById(R.id.prescription_upload_id);
        assertEquals(View.VISIBLE, upload.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        upload.performClick();
        assertEquals("Please check your internet connection", latestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        Intent chooser = choose(main, R.id.prescription_image_select, GALLERY);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        frame();
        assertEquals(0, list(main, R.id.multipleimageList).getAdapter().getItemCount());
        upload.performClick();
        assertEquals("please select image", latestToast());
        assertTrue(shown(main) instanceof UploadPresciptionFragment);
    }

    @Test
    public void kycDocumentOfChosenTypeIsUploadedAndListed() throws IOException {
        register("Kiran Das", "9123410002", "kiran.records@example.com", "kiran-pass");
        MainActivity main = logIn("kiran.records@example.com", "kiran-pass");
        openDrawerItem(main, R.id.nav_menu_kyc_id);
        assertTrue(shown(main) instanceof KYCFragment);
        Spinner types = main.findViewById(R.id.kycDocumentType);
        waitUntil(() -> types.getAdapter() != null);
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("PAN Card", types.getAdapter().getItem(1));
        assertEquals(0, list(main, R.id.recycler_kyc).getAdapter().getItemCount());
        types.setSelection(1);
        frame();

        grantStorage(main);
        cropOneImage(main, R.id.kyc_image_id);
        assertEquals(1, list(main, R.id.multipleimageList_kyc).getAdapter().getItemCount());
        View upload = main.findViewById(R.id.kyc_upload_id);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        waitUntil(() -> ShadowToast.showedToast("PAN Card uploaded successfully"));
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_kyc_id);
        RecyclerView documents = list(main, R.id.recycler_kyc);
        waitUntil(() -> documents.getAdapter().getItemCount() == 1);
        View row = row(documents, 0);
        assertEquals("PAN Card", text(row, R.id.docTypeKyc));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.imagekycList)).getAdapter().getItemCount());
    }

    @Test
    public void kycUploadWithoutImagesIsRefusedByServer() throws IOException {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_kyc_id);
        Spinner types = main.findViewById(R.id.kycDocumentType);
        waitUntil(() -> types.getAdapter() != null);
        frame();

        grantStorage(main);
        Intent chooser = choose(main, R.id.kyc_image_id, GALLERY);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image(main, "card.png")));
        frame();
        assertEquals(1, list(main, R.id.multipleimageList_kyc).getAdapter().getItemCount());
        View upload = main.findViewById(R.id.kyc_upload_id);
        assertEquals(View.VISIBLE, upload.getVisibility());

        chooser = choose(main, R.id.kyc_image_id, GALLERY);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        frame();
        assertEquals(0, list(main, R.id.multipleimageList_kyc).getAdapter().getItemCount());
        upload.performClick();
        waitForToast("Please select at least one document image");
        assertTrue(shown(main) instanceof KYCFragment);
    }

    /** Lets the views lay out, as a drawn frame would. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps the button and the dialog item, and returns the picker started for a result. */
    private static Intent choose(Activity activity, int button, int item) {
        chooseItem(activity, button, item);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Picks one image through the cropper stand-in and hands its result back to the screen. */
    private static void cropOneImage(Activity activity, int button) throws IOException {
        crop(activity, choose(activity, button, CAMERA), image(activity, "photo.png"));
        frame();
    }
}
