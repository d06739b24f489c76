/*
 * Exercises Home, doctor categories, the doctor list and search, and doctor details with reviews
 * and the map link, against the test backend. It also covers the booking path through time slots,
 * confirmation and the booked screen. Most tests log in as the seeded user and navigate by taps.
 * Tests that book register a user of their own, so the seeded user's appointments stay unchanged.
 * The open helper puts a fragment with string arguments directly on the back stack to reach a
 * screen, and back pops it synchronously. count reads a list's adapter size, and pick with
 * chooseItem drives the prescription image picker. Error tests wrap steps in withServerErrors and
 * check that each screen toasts the 404 and hides its progress bar.
 */
package in.prisatia.doctorplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.AppointmentBookedFragment;
import in.prisatia.doctorplus.Fragment.AppointmentConfirmFragment;
import in.prisatia.doctorplus.Fragment.CategoryFragment;
import in.prisatia.doctorplus.Fragment.DoctorDetailsFragment;
import in.prisatia.doctorplus.Fragment.DoctorListFragment;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Fragment.SearchFragment;
import in.prisatia.doctorplus.Fragment.TimeSlotFragment;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home dashboard, doctors by category, list and search, details, reviews, map, booking. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsAndBookingTest {

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void homeShowsBannersCategoriesAndBlogsFromDashboard() {
        MainActivity main = logIn();
        assertTrue(shown(main) instanceof HomeFragment);
        ViewPager pager = main.findViewById(R.id.view_pager_home);
        // The pager gets its adapter only once the dashboard answer arrives.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        View indicator = main.findViewById(R.id.view_pager_indicator_home);
        // The invalidation flag is cleared and the page changed, so a redraw of the indicator
        // proves it follows page changes.
        shadowOf(indicator).clearWasInvalidated();
        pager.setCurrentItem(1);
        assertTrue(shadowOf(indicator).wasInvalidated());

        // The dashboard supplies three categories and three blog cards for Home.
        assertEquals(3, count(main, R.id.recycler_category_home));
        assertEquals("Allopathy", text(row(main, R.id.recycler_category_home, 0), R.id.item_main_category_title_id));
        assertEquals(3, count(main, R.id.home_blog_rv_id));
        assertEquals("Five habits for a healthy heart", text(row(main, R.id.home_blog_rv_id, 0), R.id.item_blog_title_id));
    }

    @Test
    public void categoryShowsItsSpecialistsAndSpecialistOnlyItsDoctors() {
        MainActivity main = logIn();
        waitUntil(() -> count(main, R.id.recycler_category_home) > 0);
        // The first category opens its specialists, three in all; the one at index 1 is the
        // dermatologist.
        row(main, R.id.recycler_category_home, 0).performClick();
        assertTrue(shown(main) instanceof CategoryFragment);
        waitUntil(() -> count(main, R.id.home_doc_cat_rv_id) > 0);
        assertEquals(3, count(main, R.id.home_doc_cat_rv_id));
        View dermatologist = row(main, R.id.home_doc_cat_rv_id, 1);
        assertEquals("Dermatologist", text(dermatologist, R.id.item_doctor_category_title_id));

        dermatologist.performClick();
        assertTrue(shown(main) instanceof DoctorListFragment);
        waitUntil(() -> count(main, R.id.recycler_doctorList) > 0);
        // That specialist lists exactly one doctor, with the matching speciality.
        assertEquals(1, count(main, R.id.recycler_doctorList));
        View doctor = row(main, R.id.recycler_doctorList, 0);
        assertEquals("Dr. Vikram Rao", text(doctor, R.id.item_doc_list_name_id));
        assertEquals("Dermatologist", text(doctor, R.id.item_doc_list_speciality_id));
    }

    @Test
    public void doctorCardListsEveryDoctor() {
        MainActivity main = logIn();
        main.findViewById(R.id.home_doc_cardview_id).performClick();
        assertTrue(shown(main) instanceof DoctorListFragment);
        waitUntil(() -> count(main, R.id.recycler_doctorList) > 0);
        // The doctor card lists all five doctors unfiltered.
        assertEquals(5, count(main, R.id.recycler_doctorList));
        View first = row(main, R.id.recycler_doctorList, 0);
        assertEquals("Dr. Anjali Mehta", text(first, R.id.item_doc_list_name_id));
        assertEquals("12 yrs of exp.", text(first, R.id.item_doc_list_exp_id));
        assertEquals("Consultation Fee: \u20B9 500", text(first, R.id.item_doc_list_fee_id));
        // The verified badge shows for a verified doctor; row 2 is unverified and its badge is
        // gone.
        assertEquals(View.VISIBLE, first.findViewById(R.id.doc_details_verified_layout_id).getVisibility());
        View unverified = row(main, R.id.recycler_doctorList, 2);
        assertEquals("Dr. Priya Nair", text(unverified, R.id.item_doc_list_name_id));
        assertEquals(View.GONE, unverified.findViewById(R.id.doc_details_verified_layout_id).getVisibility());
    }

    @Test
    public void searchNarrowsDoctorsAsUserTypesAndToastsNoMatch() {
        MainActivity main = logIn();
        main.findViewById(R.id.home_search_btn_id).performClick();
        assertTrue(shown(main) instanceof SearchFragment);
        // Search starts with all five doctors before any text is typed.
        waitUntil(() -> count(main, R.id.search_rv_id) == 5);

        type(main, R.id.doctor_search, "Meera");
        waitUntil(() -> count(main, R.id.search_rv_id) == 1);
        assertEquals("Dr. Meera Iyer", text(row(main, R.id.search_rv_id, 0), R.id.item_doc_list_name_id));

        type(main, R.id.doctor_search, "Nobody");
        // A query matching nobody shows the app's no-value toast and empties the list.
        waitForToast("No value availablre");
        assertEquals(0, count(main, R.id.search_rv_id));
    }

    @Test
    public void doctorDetailsShowProfileAndReviewsAndTapOnCountReloadsThem() throws IOException {
        MainActivity main = openDoctor("Dr. Anjali Mehta");
        TextView total = main.findViewById(R.id.doc_details_total_review_id);
        // Both the review summary and a profile field are awaited before the remaining fields are
        // read.
        waitUntil(() -> "4.5 (2 reviews)".equals(total.getText().toString())
                && "Cardiologist".equals(text(main, R.id.doc_details_speciality_id)));
        assertEquals("Allopathy", text(main, R.id.doc_details_type_id));
        assertEquals("12 yrs of exp.", text(main, R.id.doc_details_experience_id));
        assertEquals("500", text(main, R.id.doc_details_consultation_fee_id));
        assertEquals("Monday, Wednesday, Friday", text(main, R.id.doc_details_visit_timing_id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.doc_details_verified_layout_id).getVisibility());
        assertEquals(2, count(main, R.id.doc_details_review_rv_id));
        assertEquals("Amit Joshi", text(row(main, R.id.doc_details_review_rv_id, 0), R.id.item_doc_review_name_id));

        SessionManager session = new SessionManager(main);
        // A third review with 3 stars is added through the API behind the screen. The reload
        // should then average (4.5 × 2 + 3) / 3 = 12 / 3 = 4.0 over 3 reviews.
        assertTrue(RetrofitsClient.getInstance().getApi().addDoctorReview("android", "1.0", session.getUserUniId(),
                session.getUserApi(), "DOC1001", "3", "Explained the reports clearly.").execute().isSuccessful());
        total.performClick();
        // The progress bar shows on the tap itself, before any answer arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progresh_doctorDetail).getVisibility());
        waitUntil(() -> "4.0 (3 reviews)".equals(total.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.progresh_doctorDetail).getVisibility());
        assertEquals(3, count(main, R.id.doc_details_review_rv_id));
        // The new review appears first, so the list is ordered newest first.
        assertEquals("Explained the reports clearly.",
                text(row(main, R.id.doc_details_review_rv_id, 0), R.id.item_doc_review_review_id));
    }

    @Test
    public void writtenReviewNeedsCommentAndStarsAndAppearsInList() {
        MainActivity main = openDoctor("Dr. Meera Iyer");
        TextView total = main.findViewById(R.id.doc_details_total_review_id);
        waitUntil(() -> total.getText().toString().contains("review"));
        int before = count(main, R.id.doc_details_review_rv_id);

        main.findViewById(R.id.doc_details_write_review_id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View submit = dialog.findViewById(R.id.ratingSubmit);
        ((EditText) dialog.findViewById(R.id.rating_comment)).setText("   ");
        submit.performClick();
        assertEquals("please enter comment", latestToast());
        ((EditText) dialog.findViewById(R.id.rating_comment)).setText("Listened and explained well.");
        submit.performClick();
        assertEquals("please select rating stars", latestToast());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        submit.performClick();
        // A successful submit closes the dialog and adds one review, shown first under the
        // logged-in user's name.
        waitUntil(() -> !dialog.isShowing() && count(main, R.id.doc_details_review_rv_id) == before + 1);
        View review = row(main, R.id.doc_details_review_rv_id, 0);
        assertEquals("Rahul Sharma", text(review, R.id.item_doc_review_name_id));
        assertEquals("Listened and explained well.", text(review, R.id.item_doc_review_review_id));
        assertEquals(4f, ((RatingBar) review.findViewById(R.id.item_doc_review_rating_id)).getRating(), 0f);
    }

    @Test
    public void mapOpensTheDoctorsCoordinatesAndName() {
        MainActivity main = openDoctor("Dr. Vikram Rao");
        waitUntil(() -> "Dermatologist".equals(text(main, R.id.doc_details_speciality_id)));
        main.findViewById(R.id.doc_details_map_id).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map opens as a VIEW intent whose data carries the doctor's latitude, longitude and
        // name.
        assertEquals("http://maps.google.com/maps?q=loc:18.5362,73.8940 (Dr. Vikram Rao)", map.getDataString());
    }

    @Test
    public void bookingPicksDateAndSlotNeedsDiseaseAndImageAndShowsOnHome() throws IOException {
        register("Meena Pillai", "9123480801", "meena.booking@example.com", "meena-pass1");
        MainActivity main = logIn("meena.booking@example.com", "meena-pass1");
        openDoctor(main, "Dr. Anjali Mehta");
        waitUntil(() -> "Cardiologist".equals(text(main, R.id.doc_details_speciality_id)));
        main.findViewById(R.id.doc_details_book_appointment_id).performClick();
        assertTrue(shown(main) instanceof TimeSlotFragment);
        assertEquals("Dr. Anjali Mehta", text(main, R.id.time_slot_name_id));
        // The slot screen offers seven consecutive dates starting today.
        waitUntil(() -> count(main, R.id.time_slot_date_rv_id) == 7);

        // Dr. Mehta visits on Monday, Wednesday and Friday only; the next seven days hold both kinds.
        int offDay = -1;
        int visitDay = -1;
        // Scanning from 6 down to 0 leaves each variable at the earliest matching day. For
        // example, on a Tuesday offDay is 0 and visitDay is 1. Any seven consecutive days contain
        // both kinds, so neither stays -1.
        for (int i = 6; i >= 0; i--) {
            DayOfWeek weekday = LocalDate.now().plusDays(i).getDayOfWeek();
            if (weekday == DayOfWeek.MONDAY || weekday == DayOfWeek.WEDNESDAY || weekday == DayOfWeek.FRIDAY) {
                visitDay = i;
            } else {
                offDay = i;
            }
        }
        row(main, R.id.time_slot_date_rv_id, offDay).performClick();
        // An off day shows the no-slot text and no times.
        waitUntil(() -> main.findViewById(R.id.notimeslot_text).getVisibility() == View.VISIBLE);
        assertEquals(0, count(main, R.id.time_slot_time_rv_id));
        View date = row(main, R.id.time_slot_date_rv_id, visitDay);
        String day = text(date, R.id.item_date_select_date_id);
        // A date row shows the ISO date that LocalDate.toString gives, e.g. 2-digit month and day.
        assertEquals(LocalDate.now().plusDays(visitDay).toString(), day);
        date.performClick();
        waitUntil(() -> count(main, R.id.time_slot_time_rv_id) > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectTimeText).getVisibility());
        View slot = row(main, R.id.time_slot_time_rv_id, 0);
        String time = text(slot, R.id.item_time_select_time_id);

        slot.performClick();
        assertTrue(shown(main) instanceof AppointmentConfirmFragment);
        // The confirm screen joins the chosen date and time as "day, time".
        assertEquals(day + ", " + time, text(main, R.id.appointment_confirm_date_time_id));
        assertEquals("Cardiologist", text(main, R.id.appointment_confirm_speciality_id));
        View confirm = main.findViewById(R.id.appointment_confirm_btn_id);
        // The disease field is checked before the image: first an error on the field, then the
        // missing-image toast.
        confirm.performClick();
        assertEquals("Field can't empty",
                ((EditText) main.findViewById(R.id.appointment_patientDisease)).getError().toString());
        type(main, R.id.appointment_patientDisease, "Chest pain");
        confirm.performClick();
        assertEquals("please select prescription image", latestToast());

        // Without storage permission, the first attempt only requests the permission.
        chooseItem(main, R.id.appointment_prescriptionUpload_btn, 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        grantStorage(main);
        chooseItem(main, R.id.appointment_prescriptionUpload_btn, 0);
        // With the permission granted, a chooser starts, and its result with a PNG file URI adds
        // one image to the list.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image(main, "prescription.png")));
        assertEquals(1, count(main, R.id.multipleimageList_confirm));

        // Frames come only as the test moves the clock, so the animation is seen playing; the test then ends it.
        ShadowChoreographer.setPaused(true);
        confirm.performClick();
        waitUntil(() -> shown(main) instanceof AppointmentBookedFragment);
        // The booked toast carries the doctor, date and time just chosen.
        assertEquals("Appointment booked with Dr. Anjali Mehta on " + day + " at " + time, latestToast());
        View bookedText = main.findViewById(R.id.booked_text_id);
        View bookedButton = main.findViewById(R.id.booked_btn_id);
        LottieAnimationView animation = main.findViewById(R.id.animation_view);
        // While the animation plays, the text and button stay hidden; ending it must reveal both.
        waitUntil(animation::isAnimating);
        assertEquals(View.GONE, bookedText.getVisibility());
        assertEquals(View.GONE, bookedButton.getVisibility());
        ((LottieDrawable) animation.getDrawable()).endAnimation();
        assertEquals(View.VISIBLE, bookedText.getVisibility());
        assertEquals(View.VISIBLE, bookedButton.getVisibility());
        // The clock is unpaused so later waits move frames again.
        ShadowChoreographer.setPaused(false);

        bookedButton.performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        // The booked button returns to Home, which then lists the new upcoming appointment.
        waitUntil(() -> count(main, R.id.home_upcoming_appointment_rv_id) > 0);
        assertEquals(1, count(main, R.id.home_upcoming_appointment_rv_id));
        View appointment = row(main, R.id.home_upcoming_appointment_rv_id, 0);
        assertEquals("Dr. Anjali Mehta", text(appointment, R.id.item_upcoming_appointment_name_id));
        assertEquals(day, text(appointment, R.id.item_upcoming_appointment_date_id));
        // The time view carries a leading comma and space before the time.
        assertEquals(", " + time, text(appointment, R.id.item_upcoming_appointment_time_id));
    }

    @Test
    public void homeCategoryListAndSearchReportServerErrors() {
        MainActivity main = logIn();
        waitUntil(() -> count(main, R.id.recycler_category_home) > 0);
        withServerErrors(() -> {
            row(main, R.id.recycler_category_home, 0).performClick();
            assertTrue(shown(main) instanceof CategoryFragment);
            waitForToast("HTTP 404 Not Found");
            back(main); // Home's view is made again, and its dashboard call fails too.
            assertTrue(shown(main) instanceof HomeFragment);
            ShadowToast.reset();
            main.findViewById(R.id.home_doc_cardview_id).performClick();
            waitForToast("HTTP 404 Not Found");
            // The doctor list's failed call must leave its progress bar hidden.
            assertEquals(View.GONE, main.findViewById(R.id.progresh_doctorList).getVisibility());
            back(main);
            ShadowToast.reset();
            main.findViewById(R.id.home_search_btn_id).performClick();
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.search_progressbar_id).getVisibility());
        });
    }

    @Test
    public void doctorDetailsAndTimeSlotsReportServerErrors() {
        MainActivity main = logIn();
        // The slot screen is opened directly with the doctor id and name it reads from its
        // arguments.
        open(main, new TimeSlotFragment(), "doctorID", "DOC1003", "doctorName", "Dr. Priya Nair");
        waitUntil(() -> count(main, R.id.time_slot_date_rv_id) == 7);
        withServerErrors(() -> {
            row(main, R.id.time_slot_date_rv_id, 0).performClick();
            // A date tap whose slot call fails toasts the error and hides the progress bar;
            // reopening the screen makes its initial call fail the same way.
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progresh_timeSlot).getVisibility());
            ShadowToast.reset();
            open(main, new TimeSlotFragment(), "doctorID", "DOC1003", "doctorName", "Dr. Priya Nair");
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progresh_timeSlot).getVisibility());

            ShadowToast.reset();
            // The details screen is opened for an unverified doctor, and its load fails.
            open(main, new DoctorDetailsFragment(), "doctorID", "DOC1003", "verified", "0");
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progresh_doctorDetail).getVisibility());
            ShadowToast.reset();
            // Tapping the review total reloads the reviews, which fails too.
            main.findViewById(R.id.doc_details_total_review_id).performClick();
            waitForToast("HTTP 404 Not Found");
            main.findViewById(R.id.doc_details_write_review_id).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.rating_comment)).setText("Kind and patient.");
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
            dialog.findViewById(R.id.ratingSubmit).performClick();
            waitForToast("HTTP 404 Not Found");
            // After a failed submit the dialog stays open, keeping the typed review.
            assertTrue(dialog.isShowing());
            assertEquals(View.GONE, main.findViewById(R.id.progresh_doctorDetail).getVisibility());
        });
    }

    @Test
    public void homeBannerTimerEndsWhenHomeIsLeft() {
        MainActivity main = logIn();
        ViewPager pager = main.findViewById(R.id.view_pager_home);
        waitUntil(() -> pager.getAdapter() != null);
        // Threads named "Timer-" are the default names of java.util.Timer; leaving Home must end
        // at least one of those present now.
        long timers = timerThreads();
        main.findViewById(R.id.home_doc_cardview_id).performClick();
        assertTrue(shown(main) instanceof DoctorListFragment);
        waitUntil(() -> timerThreads() < timers);
    }

    @Test
    public void bookingConfirmCanBeRetriedAfterFailuresAndCancelledPicker() throws IOException {
        register("Retry Patient", "9123480802", "retry.booking@example.com", "retry-pass1");
        MainActivity main = logIn("retry.booking@example.com", "retry-pass1");
        String today = LocalDate.now().toString();
        // The confirm screen is opened directly with a date, a time and a doctor id as its
        // arguments.
        open(main, new AppointmentConfirmFragment(), "date", today, "time", "01:00 AM", "doc_id", "DOC1003");
        type(main, R.id.appointment_patientDisease, "Fever");
        grantStorage(main);
        RecyclerView images = main.findViewById(R.id.multipleimageList_confirm);
        pick(main, Activity.RESULT_OK, image(main, "first.png"));
        waitUntil(() -> images.getChildCount() == 1);
        // A cancelled pick empties the image list instead of keeping the earlier image.
        pick(main, Activity.RESULT_CANCELED, null);
        waitUntil(() -> images.getChildCount() == 0);
        pick(main, Activity.RESULT_OK, image(main, "second.png"));

        View confirm = main.findViewById(R.id.appointment_confirm_btn_id);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after simulating no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        confirm.performClick();
        // Offline, the app only toasts, and the confirm button stays enabled for a retry.
        assertEquals("Please check your internet connection", latestToast());
        assertTrue(confirm.isEnabled());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        confirm.performClick();
        // The server refuses this slot, and the button is enabled again afterwards.
        waitForToast("This time slot is not available, please choose another");
        assertTrue(confirm.isEnabled());
        withServerErrors(() -> {
            confirm.performClick();
            waitForToast("HTTP 404 Not Found");
        });
        // After every failure the button is enabled and the booking progress bar hidden.
        assertTrue(confirm.isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.progresh_bookingAppointment).getVisibility());

        // The user leaves while a booking that succeeds is still on its way.
        open(main, new AppointmentConfirmFragment(), "date", today, "time", "07:00 PM", "doc_id", "DOC1003");
        type(main, R.id.appointment_patientDisease, "Fever");
        pick(main, Activity.RESULT_OK, image(main, "third.png"));
        main.findViewById(R.id.appointment_confirm_btn_id).performClick();
        // Back pops this screen at once, and the wait then lets the in-flight booking answer
        // arrive after it is gone.
        back(main);
        waitUntil(() -> true);
        // The earlier confirm screen is shown again, since open put both on the back stack.
        assertTrue(shown(main) instanceof AppointmentConfirmFragment);
    }

    /** Shows the screen with those arguments (key, value, ...) on the back stack, as the app's taps do. */
    private static void open(MainActivity main, Fragment fragment, String... args) {
        Bundle bundle = new Bundle();
        // Arguments are read in key-value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        fragment.setArguments(bundle);
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_id, fragment).addToBackStack(null).commit();
        // shown runs the pending transaction, so the fragment's views exist when open returns.
        shown(main);
    }

    private static void back(MainActivity main) {
        // The pop runs synchronously, and idling then runs the work it posted.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /** The gallery picker of the booking screen returns that result. */
    private static void pick(MainActivity main, int result, Uri picked) {
        chooseItem(main, R.id.appointment_prescriptionUpload_btn, 0);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A null pick passes null data, as a picker that returned nothing would.
        shadowOf(main).receiveResult(chooser, result, picked == null ? null : new Intent().setData(picked));
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Logs in as the seeded user and opens a doctor from Home's doctor card. */
    private static MainActivity openDoctor(String name) {
        MainActivity main = logIn();
        openDoctor(main, name);
        return main;
    }

    private static void openDoctor(MainActivity main, String name) {
        main.findViewById(R.id.home_doc_cardview_id).performClick();
        waitUntil(() -> count(main, R.id.recycler_doctorList) > 0);
        // The count is read again on each pass, and row scrolls each row into view before it is
        // read.
        for (int i = 0; i < count(main, R.id.recycler_doctorList); i++) {
            View row = row(main, R.id.recycler_doctorList, i);
            if (name.equals(text(row, R.id.item_doc_list_name_id))) {
                row.performClick();
                assertTrue(shown(main) instanceof DoctorDetailsFragment);
                return;
            }
        }
        // The test fails if no row has that doctor's name.
        fail("no doctor " + name);
    }

    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

}
