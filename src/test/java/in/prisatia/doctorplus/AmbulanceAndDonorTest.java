/*
 * Drives the ambulance and blood-donor screens of the main activity under Robolectric against the
 * local test backend, logging in through the real login screen in every test. Each test opens a
 * screen from the navigation drawer. It then waits through waitUntil for all backend calls and
 * main-looper callbacks to settle, and reads list rows and toasts. Every keystroke and spinner
 * selection sends a new call, so each check waits on an exact item count rather than on one
 * answer. Server failures come from withServerErrors, which sends the app's calls to a path the
 * backend answers with 404 and restores the address afterwards.
 */
package in.prisatia.doctorplus;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.AmbulanceFragment;
import in.prisatia.doctorplus.Fragment.DonorFragment;
import in.prisatia.doctorplus.Fragment.HomeFragment;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;

/** Find an ambulance, find blood donors. */
@RunWith(RobolectricTestRunner.class)
public class AmbulanceAndDonorTest {

    @Before
    public void setUp() {
        // The backend is started only on the first call in the JVM; later calls see the URL
        // property already set and do nothing.
        startBackend();
    }

    @Test
    public void ambulancesListAndNarrowBySearch() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_ambulanceList);
        assertTrue(shown(main) instanceof AmbulanceFragment);
        RecyclerView list = main.findViewById(R.id.recycler_ambulance);
        // Four rows is the unfiltered count; waiting on the count also makes sure the answer has
        // been bound before rows are read.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        View first = row(list, 0);
        assertEquals("Ruby Hall Clinic", text(first, R.id.ambulanceHospital));
        assertEquals("LifeLine Ambulance", text(first, R.id.ambulanceDriver));
        assertEquals("MH12AB1234", text(first, R.id.ambulanceVehicleNo));
        assertEquals("9850011111", text(first, R.id.ambulancemobile));
        assertEquals("Pune", text(first, R.id.ambulance_city));
        assertEquals("Maharashtra", text(first, R.id.ambulance_state));

        // Setting the text fires a search call, and the list is expected to shrink to the single
        // matching ambulance.
        type(main, R.id.ambulance_searchEdit, "Rapid");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Rapid Care", text(row(list, 0), R.id.ambulanceDriver));

        type(main, R.id.ambulance_searchEdit, "Kolkata");
        // A query without matches must produce the toast, an empty list and the visible no-data
        // text together.
        waitForToast("No ambulance found");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ambulance_nodataText).getVisibility());
    }

    @Test
    public void donorsNarrowByBloodGroupAndName() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_blooddonor);
        assertTrue(shown(main) instanceof DonorFragment);
        Spinner groups = main.findViewById(R.id.donor_blood_groupList);
        RecyclerView list = main.findViewById(R.id.recycler_donor);
        // The spinner is filled by its own call and the donors by another, so the wait needs both
        // the adapter and all five rows.
        waitUntil(() -> groups.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Entry 0 is the "Group" prompt, so positions map as 1 A+, 2 A-, 3 B+, 4 B-, 5 O+;
        // setSelection(5) below therefore picks O+.
        assertEquals(Arrays.asList("Group", "A+", "A-", "B+", "B-", "O+", "O-", "AB+", "AB-"), items(groups));
        View first = row(list, 0);
        assertEquals("Sachin Patil", text(first, R.id.donorName));
        assertEquals("A+", text(first, R.id.donor_bloodGroup));
        assertEquals("9890011111", text(first, R.id.donor_mobile));
        assertEquals("Pune", text(first, R.id.donor_city));
        assertEquals("Maharashtra", text(first, R.id.donor_state));

        groups.setSelection(5);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Arjun Shetty", text(row(list, 0), R.id.donorName));
        assertEquals("Fatima Shaikh", text(row(list, 1), R.id.donorName));

        // The lowercase query still matches the capitalised name while the O+ filter stays in
        // force, leaving one donor.
        type(main, R.id.donor_search, "fatima");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Fatima Shaikh", text(row(list, 0), R.id.donorName));

        // Position 2 is A-; combined with the "fatima" text no donor remains, so the no-data toast
        // and text must appear.
        groups.setSelection(2);
        waitForToast("No donor found");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.donor_nodataText).getVisibility());
    }

    @Test
    public void ambulancesAndDonorsReportServerErrors() {
        MainActivity main = logIn();
        withServerErrors(() -> {
            openDrawerItem(main, R.id.nav_menu_ambulanceList);
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progresh_ambulance).getVisibility());
        });
        // Going back to Home clears the screen, and resetting the toasts keeps the first block's
        // 404 toast from satisfying the next wait at once.
        main.onBackPressed();
        idle();
        ShadowToast.reset();
        withServerErrors(() -> {
            // Both the blood groups and the donors are answered with the error.
            openDrawerItem(main, R.id.nav_menu_blooddonor);
            waitForToast("HTTP 404 Not Found");
            assertEquals(View.GONE, main.findViewById(R.id.progresh_donor).getVisibility());
        });
    }

    @Test
    public void leavingDonorsBeforeTheGroupsArriveIsHarmless() {
        // The drawer action runs without idling, so the donor screen appears while its calls are
        // still unanswered. The back press and the wait then let those answers arrive after the
        // screen has left; the test passes only if nothing throws.
        MainActivity main = logIn();
        ((NavigationView) main.findViewById(R.id.navigation_view_id)).getMenu()
                .performIdentifierAction(R.id.nav_menu_blooddonor, 0);
        assertTrue(shown(main) instanceof DonorFragment);
        main.onBackPressed();
        waitUntil(() -> shown(main) instanceof HomeFragment);
    }
}
