/*
 * Robolectric tests that drive MainActivity through the pharmacy list, the prescription order form
 * and the invoice list, against a backend started before each test. Each test logs in, moves by
 * tapping the home pharmacy card or a drawer item, and then waits on adapter counts or toasts,
 * because every list and action is answered asynchronously. Accounts registered inside a test
 * start with no orders, while the default login already has orders such as 1001, 1004 and 1006.
 * The private helpers read results back from drawn rows: order finds a row by its order id, error
 * reads a field's error, and deliveryDays rebuilds the highlighted weekday labels from their text
 * colour.
 */
package in.prisatia.doctorplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Fragment.InvoiceListFragment;
import in.prisatia.doctorplus.Fragment.PharmacyFragment;
import in.prisatia.doctorplus.Fragment.UploadMedicalPrescriptionFragment;
import in.prisatia.doctorplus.Model.invoice.InvoicesList;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Find a pharmacy, order medicines with a prescription, track, confirm and cancel orders. */
@RunWith(RobolectricTestRunner.class)
public class PharmacyAndOrdersTest {

    /**
     * The seven weekday labels of a pharmacy row in Monday-to-Sunday order; deliveryDays walks
     * them in this order, so its result always lists days in week order.
     */
    private static final int[] DAYS = {R.id.monday_day, R.id.tuesday_day, R.id.wednesday_da, R.id.thursday_day,
            R.id.friday_day, R.id.saturday_day, R.id.sunday_day};

    /**
     * Runs before every test, so the backend is up before any test logs in or registers.
     */
    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void pharmacyCardListsStoresOfChosenAreaAndNarrowsByName() {
        MainActivity main = logIn();
        main.findViewById(R.id.home_pharmacy_cardview_id).performClick();
        idle();
        assertTrue(shown(main) instanceof PharmacyFragment);
        Spinner areas = main.findViewById(R.id.locationList);
        RecyclerView stores = main.findViewById(R.id.recycler_medicalList);
        // The area spinner and the store list fill in separately, so the wait covers both before
        // either is read; with the first area chosen, exactly one store is expected.
        waitUntil(() -> areas.getAdapter() != null && stores.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Kothrud", "Baner", "Andheri West"), items(areas));
        View cityCare = row(stores, 0);
        assertEquals("City Care Pharmacy", text(cityCare, R.id.pharmacyName));
        assertEquals("9822011111", text(cityCare, R.id.pharmacyMobileNo));
        assertEquals("Pune Maharashtra", text(cityCare, R.id.pharmacyState));
        // deliveryDays joins only the labels drawn in the highlight colour, so this store delivers
        // on three days.
        assertEquals("Mon Wed Fri", deliveryDays(cityCare));

        // Choosing the second area reloads the store list, and the wait holds until its two stores
        // arrive.
        areas.setSelection(1);
        waitUntil(() -> stores.getAdapter().getItemCount() == 2);
        assertEquals("Tue Sat", deliveryDays(row(stores, 0)));
        assertEquals("Wellness Medicos", text(row(stores, 1), R.id.pharmacyName));
        assertEquals("Mon Tue Wed Thu Fri Sat Sun", deliveryDays(row(stores, 1)));

        // The name filter works inside the chosen area, and lower-case "well" still matches the
        // second store, leaving one row.
        type(main, R.id.medical_search, "well");
        waitUntil(() -> stores.getAdapter().getItemCount() == 1);
        assertEquals("Wellness Medicos", text(row(stores, 0), R.id.pharmacyName));

        // "Andheri" names a different area, so nothing matches inside the chosen area: the toast
        // names the chosen area, the list is emptied and the empty-state text is shown.
        type(main, R.id.medical_search, "Andheri");
        waitForToast("No medical store found in Baner");
        assertEquals(0, stores.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noAreaSelectedTExt).getVisibility());
    }

    @Test
    public void orderWithPrescriptionIsSentAndListedAsPending() throws Exception {
        // A fresh account has no orders, so the single row found later can only be the order
        // placed in this test.
        register("Neha Joshi", "9123409001", "neha.orders@example.com", "neha-pass1");
        MainActivity main = logIn("neha.orders@example.com", "neha-pass1");
        openDrawerItem(main, R.id.nav_menu_invoice);
        waitForToast("No order found");
        // Back returns to the home screen, whose pharmacy card opens the store list.
        main.onBackPressed();
        idle();

        main.findViewById(R.id.home_pharmacy_cardview_id).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recycler_medicalList);
        waitUntil(() -> stores.getAdapter().getItemCount() == 1);
        row(stores, 0).performClick();
        idle();
        assertTrue(shown(main) instanceof UploadMedicalPrescriptionFragment);
        View upload = main.findViewById(R.id.uploadPrescription);
        // The form checks address before description, and each tap stops at the first empty field,
        // so the errors appear one per tap.
        upload.performClick();
        assertEquals("Please enter address", error(main, R.id.patientAddress_upload));
        type(main, R.id.patientAddress_upload, "7 Karve Road, Kothrud");
        upload.performClick();
        assertEquals("Please enter description", error(main, R.id.descriptionUpload));
        type(main, R.id.descriptionUpload, "Cetirizine 10 mg, 10 tablets");

        // With storage granted, tapping select starts the image picker for a result; crop answers
        // it with a generated image, which the form then uploads.
        grantStorage(main);
        main.findViewById(R.id.selectPrescription).performClick();
        crop(main, shadowOf(main).getNextStartedActivityForResult().intent, image(main, "prescription.png"));
        idle();
        upload.performClick();
        // Only the start of the success toast is matched; the order form then returns to the home
        // screen.
        waitUntil(() -> latestToast().startsWith("Order placed successfully"));
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_invoice);
        RecyclerView orders = main.findViewById(R.id.recycler_invoiceList);
        waitUntil(() -> orders.getAdapter().getItemCount() == 1);
        View order = row(orders, 0);
        assertEquals("Pending", text(order, R.id.invoiceStatus));
        assertEquals("7 Karve Road, Kothrud", text(order, R.id.invoiceDeliveryAddress));
        assertEquals("Cetirizine 10 mg, 10 tablets", text(order, R.id.invoiceDiscription));
        // A pending order shows no confirm button; the invoice tests below show it appearing only
        // for an order awaiting confirmation.
        assertEquals(View.GONE, order.findViewById(R.id.confirmBtn_invoice).getVisibility());
        // The session's stored user id and key are reused to call the invoice API synchronously,
        // so the test can check that the server kept an uploaded image path for the order.
        SessionManager session = new SessionManager(main);
        InvoicesList sent = RetrofitsClient.getInstance().getApi()
                .getInvoiceList("android", "1.0", session.getUserUniId(), session.getUserApi()).execute().body();
        assertTrue(sent.getData().getInvoiceDetails().get(0).getOrderPatientPrescriptionImage().contains("/uploads/"));
    }

    @Test
    public void invoicesShowStatusesAndConfirmAnAwaitingOrder() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_invoice);
        assertTrue(shown(main) instanceof InvoiceListFragment);
        RecyclerView orders = main.findViewById(R.id.recycler_invoiceList);
        // The wait is on order 1004 being drawn rather than on a row count, since the default
        // account holds several seeded orders.
        waitUntil(() -> order(orders, "1004") != null);
        View delivered = order(orders, "1001");
        assertEquals("Delivered", text(delivered, R.id.invoiceStatus));
        assertEquals("Ramesh Pawar", text(delivered, R.id.invoiceDeliveryBoy));
        assertEquals(View.GONE, delivered.findViewById(R.id.confirmBtn_invoice).getVisibility());
        View awaiting = order(orders, "1004");
        assertEquals("Awaiting Confirmation", text(awaiting, R.id.invoiceStatus));
        assertEquals("275.50", text(awaiting, R.id.invoiceTotalAmount));
        assertEquals("2024-03-12", text(awaiting, R.id.invoiceDeliveryDate));
        assertEquals(View.VISIBLE, awaiting.findViewById(R.id.cancleBtn_invoice).getVisibility());

        // Confirming returns to the home screen, so the list is opened again and looked up afresh;
        // the earlier RecyclerView belongs to the view that was replaced.
        awaiting.findViewById(R.id.confirmBtn_invoice).performClick();
        waitForToast("Order confirmed");
        assertTrue(shown(main) instanceof HomeFragment);
        openDrawerItem(main, R.id.nav_menu_invoice);
        RecyclerView again = main.findViewById(R.id.recycler_invoiceList);
        waitUntil(() -> order(again, "1004") != null);
        assertEquals("Confirmed", text(order(again, "1004"), R.id.invoiceStatus));
        // Once confirmed, the order's confirm button is hidden again.
        assertEquals(View.GONE, order(again, "1004").findViewById(R.id.confirmBtn_invoice).getVisibility());
    }

    @Test
    public void cancellingAnOrderAsksForAReasonAndKeepsIt() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_invoice);
        RecyclerView orders = main.findViewById(R.id.recycler_invoiceList);
        waitUntil(() -> order(orders, "1006") != null);
        order(orders, "1006").findViewById(R.id.cancleBtn_invoice).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty reason is refused with a toast and the dialog stays open, so the reason can be
        // typed into the same dialog.
        dialog.findViewById(R.id.btn_cancel_order).performClick();
        assertEquals("please enter description", latestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.cancleorder_description)).setText("Bought them nearby");
        dialog.findViewById(R.id.btn_cancel_order).performClick();
        waitForToast("Order cancelled");
        // On success a second dialog becomes the latest one; its positive button takes the user
        // back to the home screen.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your order has been cancel successfully", shadowOf(done).getTitle().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_invoice);
        RecyclerView again = main.findViewById(R.id.recycler_invoiceList);
        waitUntil(() -> order(again, "1006") != null);
        assertEquals("Cancelled", text(order(again, "1006"), R.id.invoiceStatus));
        // The typed reason comes back from the server as the patient remark, and a cancelled order
        // hides its cancel button.
        assertEquals("Bought them nearby", text(order(again, "1006"), R.id.invoicePatientRemark));
        assertEquals(View.GONE, order(again, "1006").findViewById(R.id.cancleBtn_invoice).getVisibility());
    }

    @Test
    public void pharmacyAndOrderFormReportServerErrors() {
        MainActivity main = logIn();
        // Requests made inside withServerErrors are expected to fail with an HTTP 404 toast, and
        // each screen must hide its progress view on failure.
        withServerErrors(() -> {
            main.findViewById(R.id.home_pharmacy_cardview_id).performClick();
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progress_medicalList).getVisibility());
        });
        // The list is reopened outside the error block so it loads normally before the search is
        // made to fail.
        main.onBackPressed();
        idle();
        main.findViewById(R.id.home_pharmacy_cardview_id).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recycler_medicalList);
        waitUntil(() -> stores.getAdapter().getItemCount() == 1);
        // Clearing recorded toasts makes the next waitForToast require a new 404 toast rather than
        // matching the earlier one.
        ShadowToast.reset();
        withServerErrors(() -> {
            type(main, R.id.medical_search, "City");
            waitForToast("HTTP 404 Not Found");
            // A failed search empties the list instead of leaving the earlier result shown.
            assertEquals(0, stores.getAdapter().getItemCount());
        });
        // Clearing the search text reloads the full list of one store for the chosen area.
        type(main, R.id.medical_search, "");
        waitUntil(() -> stores.getAdapter().getItemCount() == 1);
        row(stores, 0).performClick();
        idle();
        type(main, R.id.patientAddress_upload, "7 Karve Road, Kothrud");
        type(main, R.id.descriptionUpload, "Cetirizine 10 mg");
        ShadowToast.reset();
        withServerErrors(() -> {
            main.findViewById(R.id.uploadPrescription).performClick();
            waitForToast("HTTP 404 Not Found");
        });
        // A failed upload hides the progress view and keeps the order form open rather than going
        // home.
        assertEquals(View.GONE, main.findViewById(R.id.progress_uploadPre).getVisibility());
        assertTrue(shown(main) instanceof UploadMedicalPrescriptionFragment);
    }

    @Test
    public void invoicesReportServerErrors() {
        MainActivity main = logIn();
        withServerErrors(() -> {
            openDrawerItem(main, R.id.nav_menu_invoice);
            waitForToast("HTTP 404 Not Found");
        });
        main.onBackPressed();
        idle();
        openDrawerItem(main, R.id.nav_menu_invoice);
        RecyclerView orders = main.findViewById(R.id.recycler_invoiceList);
        // The list is loaded without errors first, so both the cancel and confirm buttons can be
        // reached inside the error block.
        waitUntil(() -> order(orders, "1006") != null);
        ShadowToast.reset();
        withServerErrors(() -> {
            order(orders, "1006").findViewById(R.id.cancleBtn_invoice).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.cancleorder_description)).setText("Bought them nearby");
            dialog.findViewById(R.id.btn_cancel_order).performClick();
            waitForToast("HTTP 404 Not Found");
            // The cancel dialog is dismissed even though the cancel request failed.
            assertFalse(dialog.isShowing());
            ShadowToast.reset();
            // Confirming order 1004 in the same block fails the same way and must also hide the
            // list's progress view.
            order(orders, "1004").findViewById(R.id.confirmBtn_invoice).performClick();
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progress_invoice).getVisibility());
        });
        // Neither failed action leaves the invoice list.
        assertTrue(shown(main) instanceof InvoiceListFragment);
    }

    @Test
    public void leavingPharmacyOrOrderFormBeforeTheAnswerIsHarmless() {
        register("Asha Kulkarni", "9123424001", "asha.leaves@example.com", "asha-pass1");
        MainActivity main = logIn("asha.leaves@example.com", "asha-pass1");
        // Back is pressed before idling, so the store list's reply arrives after the pharmacy
        // screen has gone; the test passes if nothing fails and the home screen is reached.
        main.findViewById(R.id.home_pharmacy_cardview_id).performClick();
        assertTrue(shown(main) instanceof PharmacyFragment);
        main.onBackPressed();
        waitUntil(() -> shown(main) instanceof HomeFragment);

        main.findViewById(R.id.home_pharmacy_cardview_id).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recycler_medicalList);
        waitUntil(() -> stores.getAdapter().getItemCount() == 1);
        row(stores, 0).performClick();
        idle();
        type(main, R.id.patientAddress_upload, "7 Karve Road, Kothrud");
        type(main, R.id.descriptionUpload, "Cetirizine 10 mg");
        main.findViewById(R.id.uploadPrescription).performClick();
        // Back follows the upload tap without idling, so the upload's reply arrives after the
        // order form was left, and the pharmacy list must be shown again.
        main.onBackPressed();
        waitUntil(() -> shown(main) instanceof PharmacyFragment);
    }

    /** The shown row of an order id, or null. */
    private static View order(RecyclerView orders, String orderId) {
        // Scans rows top to bottom and returns the first whose order id text matches; null means
        // the order is not drawn yet, which the waits above treat as not loaded.
        for (int i = 0; i < orders.getAdapter().getItemCount(); i++) {
            View row = row(orders, i);
            if (orderId.equals(text(row, R.id.invoiceOrderID))) {
                return row;
            }
        }
        return null;
    }

    private static String error(Activity activity, int id) {
        // If the field has no error, getError returns null and toString throws, so a missing
        // validation message fails the test.
        return ((EditText) activity.findViewById(id)).getError().toString();
    }

    /** The day labels shown in the highlight colour. */
    private static String deliveryDays(View row) {
        // A label counts only if its current colour equals this resource colour exactly; for
        // example, highlighted Monday, Wednesday and Friday give "Mon Wed Fri", and no highlighted
        // labels give an empty string.
        int highlight = row.getContext().getResources().getColor(R.color.bg_screen2);
        List<String> days = new ArrayList<>();
        for (int id : DAYS) {
            TextView day = row.findViewById(id);
            if (day.getCurrentTextColor() == highlight) {
                days.add(day.getText().toString());
            }
        }
        return String.join(" ", days);
    }
}
