/*
 * Robolectric tests for uploading prescriptions and KYC documents, from choosing images to seeing
 * the upload listed when the screen is reopened. A screen's button opens a "Select Action" dialog;
 * choose taps a gallery or camera item and returns the intent started for a result, which the test
 * answers with receiveResult or crop. The chosen images fill a preview list and show the upload
 * button; a successful upload toasts and returns home. Helpers build multi-image picks, advance
 * the main looper a frame, and compare each row's inner image count before and after a rebind.
 */
package in.prisatia.doctorplus;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Fragment.KYCFragment;
import in.prisatia.doctorplus.Fragment.UploadPresciptionFragment;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Upload prescriptions or reports, KYC documents. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Positions of the gallery and camera items in the "Select Action" dialog, passed to choose.
     */
    private static final int GALLERY = 0;
    private static final int CAMERA = 1;

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void uploadedPrescriptionsAreListedWithTheirImages() throws IOException {
        // A fresh account starts with no prescriptions, so the list is empty and later holds only
        // this upload.
        register("Meera Nair", "9123410001", "meera.records@example.com", "meera-pass");
        MainActivity main = logIn("meera.records@example.com", "meera-pass");
        openDrawerItem(main, R.id.nav_menu_prescription);
        assertTrue(shown(main) instanceof UploadPresciptionFragment);
        waitForToast("No prescription uploaded yet");
        assertEquals(0, list(main, R.id.recycler_images).getAdapter().getItemCount());

        grantStorage(main);
        // The gallery intent is wrapped in a chooser; the wrapped request asks for content and
        // allows choosing several items.
        Intent chooser = choose(main, R.id.prescription_image_select, GALLERY);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Several images come back as ClipData items, not as the result's data URI, and the screen
        // lists both in its preview.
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
        // showedToast matches any toast shown so far, not only the latest one.
        waitUntil(() -> ShadowToast.showedToast("Prescription uploaded successfully"));
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_prescription);
        RecyclerView uploads = list(main, R.id.recycler_images);
        waitUntil(() -> uploads.getAdapter().getItemCount() == 1);
        View row = row(uploads, 0);
        assertFalse(text(row, R.id.prescriptiondocID).isEmpty());
        // Both images uploaded together appear in one row's inner list.
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.imagekycList)).getAdapter().getItemCount());
    }

    @Test
    public void prescriptionPickersAskPermissionAndUploadNeedsAnImage() throws IOException {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_prescription);
        RecyclerView uploads = list(main, R.id.recycler_images);
        waitUntil(() -> uploads.getAdapter().getItemCount() > 0);
        // The default account's seeded upload is the last row, with id 1 and one image.
        View seeded = row(uploads, uploads.getAdapter().getItemCount() - 1);
        assertEquals("1", text(seeded, R.id.prescriptiondocID));
        assertEquals(1, ((RecyclerView) seeded.findViewById(R.id.imagekycList)).getAdapter().getItemCount());

        // Before storage is granted, choosing gallery starts a permission request for external
        // storage writing instead of the picker.
        Intent asked = choose(main, R.id.prescription_image_select, GALLERY);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        grantStorage(main);
        cropOneImage(main, R.id.prescription_image_select);
        assertEquals(1, list(main, R.id.multipleimageList).getAdapter().getItemCount());
        View upload = main.findViewById(R.id.prescription_upload_id);
        assertEquals(View.VISIBLE, upload.getVisibility());

        // With no active network the upload is refused locally with a toast; the saved network
        // info is restored so the later steps are online.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        upload.performClick();
        assertEquals("Please check your internet connection", latestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        Intent chooser = choose(main, R.id.prescription_image_select, GALLERY);
        // A cancelled pick clears the preview list, so the next upload tap has no image and is
        // refused with a toast.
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
        // Three document types are offered, and the second is the one chosen below; its name
        // appears in the success toast and on the listed row.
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
        // One image comes back as the result's data URI rather than as ClipData.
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

    @Test
    public void rowsShowOnlyTheirOwnImagesWhenBoundAgain() throws IOException {
        register("Asha Rao", "9123410003", "asha.records@example.com", "asha-pass");
        MainActivity main = logIn("asha.records@example.com", "asha-pass");
        grantStorage(main);
        for (int images = 2; images > 0; images--) {
            openDrawerItem(main, R.id.nav_menu_prescription);
            pickImages(main, R.id.prescription_image_select, images);
            main.findViewById(R.id.prescription_upload_id).performClick();
            waitForToast("Prescription uploaded successfully");

            openDrawerItem(main, R.id.nav_menu_kyc_id);
            Spinner types = main.findViewById(R.id.kycDocumentType);
            waitUntil(() -> types.getAdapter() != null);
            types.setSelection(2 - images);
            frame();
            pickImages(main, R.id.kyc_image_id, images);
            main.findViewById(R.id.kyc_upload_id).performClick();
            waitUntil(() -> shown(main) instanceof HomeFragment);
        }
        openDrawerItem(main, R.id.nav_menu_prescription);
        assertImagesKeptOnRebind(list(main, R.id.recycler_images), "[1, 2]");
        openDrawerItem(main, R.id.nav_menu_kyc_id);
        assertImagesKeptOnRebind(list(main, R.id.recycler_kyc), "[2, 1]");
    }

    @Test
    public void serverErrorsAreReportedOnBothScreens() throws IOException {
        MainActivity main = logIn();
        grantStorage(main);
        // Only the list load is made to fail; the 404 toast must appear and the progress view be
        // hidden.
        withServerErrors(() -> openDrawerItem(main, R.id.nav_menu_prescription));
        waitForToast("HTTP 404 Not Found");
        assertEquals(View.GONE, main.findViewById(R.id.progresh_uploadPrescription).getVisibility());
        // Images can still be picked after the failed load, and the upload then fails the same
        // way.
        pickImages(main, R.id.prescription_image_select, 1);
        withServerErrors(() -> {
            main.findViewById(R.id.prescription_upload_id).performClick();
            waitForToast("HTTP 404 Not Found");
        });
        assertEquals(View.GONE, main.findViewById(R.id.progresh_uploadPrescription).getVisibility());

        // Clearing toasts keeps the prescription screen's 404 from satisfying the KYC wait.
        ShadowToast.reset();
        withServerErrors(() -> openDrawerItem(main, R.id.nav_menu_kyc_id));
        waitForToast("HTTP 404 Not Found");
        assertEquals(View.GONE, main.findViewById(R.id.progresh_kyc).getVisibility());
        // The KYC screen is reopened without errors so its type spinner loads before the images
        // are picked.
        openDrawerItem(main, R.id.nav_menu_kyc_id);
        Spinner types = main.findViewById(R.id.kycDocumentType);
        waitUntil(() -> types.getAdapter() != null);
        frame();
        pickImages(main, R.id.kyc_image_id, 1);
        withServerErrors(() -> {
            main.findViewById(R.id.kyc_upload_id).performClick();
            waitForToast("HTTP 404 Not Found");
        });
        assertEquals(View.GONE, main.findViewById(R.id.progresh_kyc).getVisibility());
        assertTrue(shown(main) instanceof KYCFragment);
    }

    @Test
    public void answersArrivingAfterTheUserLeftOrBackgroundedTheAppAreHandled() throws IOException {
        register("Vikram Joshi", "9123410004", "vikram.records@example.com", "vikram-pass");
        MainActivity main = logIn("vikram.records@example.com", "vikram-pass");
        grantStorage(main);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Back before the upload's answer arrives.
        openDrawerItem(main, R.id.nav_menu_prescription);
        pickImages(main, R.id.prescription_image_select, 1);
        main.findViewById(R.id.prescription_upload_id).performClick();
        // The upload screen is popped right after the tap, so the upload's reply arrives after the
        // screen is gone; the home screen must remain.
        fragments.popBackStackImmediate();
        waitUntil(() -> true);
        assertTrue(shown(main) instanceof HomeFragment);

        // Back before the KYC list arrives.
        ((NavigationView) main.findViewById(R.id.navigation_view_id)).getMenu().performIdentifierAction(R.id.nav_menu_kyc_id, 0);
        // Executing the transaction attaches the KYC screen and starts its list request before it
        // is popped.
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        waitUntil(() -> true);
        assertTrue(shown(main) instanceof HomeFragment);

        // The app goes to the background before the upload's answer arrives.
        openDrawerItem(main, R.id.nav_menu_prescription);
        pickImages(main, R.id.prescription_image_select, 1);
        main.findViewById(R.id.prescription_upload_id).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The activity is paused, stopped and its state saved before the upload's reply; the reply
        // must still produce the toast and leave the home screen shown.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnSaveInstanceState(main, new Bundle());
        waitForToast("Prescription uploaded successfully");
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /** Binds every row of the list again in place, as a change of its items does, and checks each row's image count. */
    private static void assertImagesKeptOnRebind(RecyclerView rows, String counts) {
        // Both uploads must be listed before the counts are read.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(counts, imageCounts(rows));
        // The payload makes the rows rebind in place; equal counts before and after show that each
        // row's inner list still holds only its own images.
        rows.getAdapter().notifyItemRangeChanged(0, 2, "images");
        frame();
        assertEquals(counts, imageCounts(rows));
    }

    /** The number of images in each row's inner list, top to bottom. */
    private static String imageCounts(RecyclerView rows) {
        // List.toString gives the "[1, 2]" form that callers compare against.
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            counts.add(((RecyclerView) row(rows, i).findViewById(R.id.imagekycList)).getAdapter().getItemCount());
        }
        return counts.toString();
    }

    /** Picks that many images in the gallery through the screen's "Select Action" dialog. */
    private static void pickImages(Activity activity, int button, int count) throws IOException {
        // The first image creates the clip and the loop adds the rest, so a count of 3 returns
        // three images and a count of 1 returns one.
        Intent chooser = choose(activity, button, GALLERY);
        ClipData clip = ClipData.newRawUri("", image(activity, "page0.png"));
        for (int i = 1; i < count; i++) {
            clip.addItem(new ClipData.Item(image(activity, "page" + i + ".png")));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        frame();
    }

    /** Lets the views lay out, as a drawn frame would. */
    private static void frame() {
        // Advances the main looper clock 100 ms, running posted work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps the button and the dialog item, and returns the picker started for a result. */
    private static Intent choose(Activity activity, int button, int item) {
        // Taps the button and the dialog item, then takes the next activity started for a result,
        // which can be a permission request instead of a picker.
        chooseItem(activity, button, item);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Picks one image through the cropper stand-in and hands its result back to the screen. */
    private static void cropOneImage(Activity activity, int button) throws IOException {
        // The camera item is chosen, and crop answers the started request with one generated image
        // before a frame is run for the preview list.
        crop(activity, choose(activity, button, CAMERA), image(activity, "photo.png"));
        frame();
    }
}
