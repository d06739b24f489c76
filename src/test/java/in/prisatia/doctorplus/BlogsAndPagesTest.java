/*
 * Drives the blog list, blog details and the drawer's information pages of the main activity
 * against the test backend. The blogList helper asserts the list screen is shown and waits until
 * its progress bar is gone and all four blogs are bound. openBlog taps a row through it and waits
 * until the details body has text, so later checks read a loaded screen. Tests that like, dislike
 * or subscribe register a user of their own, leaving the seeded user's state as other tests expect
 * it. serverBlog reads the server's current copy of a blog through the app's own API call and
 * session, to check effects the open screen does not show.
 */
package in.prisatia.doctorplus;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Fragment.BlogDetailsFragment;
import in.prisatia.doctorplus.Fragment.BlogFragment;
import in.prisatia.doctorplus.Fragment.HomeFragment;
import in.prisatia.doctorplus.Model.bloglist.Blog;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import static in.prisatia.doctorplus.AppTestSupport.*;
import static org.junit.Assert.*;

/** Blogs (list, details, Home cards, like, dislike, subscribe) and the information pages. */
@RunWith(RobolectricTestRunner.class)
public class BlogsAndPagesTest {

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void blogListOpensFromHomeAndDrawerAndDetailsCountAView() {
        MainActivity main = logIn();
        // The Home button opens the full blog list, whose first row is checked before going back.
        main.findViewById(R.id.home_all_blogs_btn_id).performClick();
        assertEquals("Five habits for a healthy heart", text(row(blogList(main), 0), R.id.item_blog_title_id));
        main.onBackPressed();
        // Back returns to Home, so opening the list put it on the back stack.
        assertTrue(shown(main) instanceof HomeFragment);

        openDrawerItem(main, R.id.nav_menu_blog_id);
        View row = row(blogList(main), 3);
        assertEquals("What is Panchakarma?", text(row, R.id.item_blog_title_id));
        // The view count is read from the list before the details are opened, so the increment can
        // be checked against it.
        int views = Integer.parseInt(text(row, R.id.blog_txt_view));
        openBlog(main, 3);
        assertEquals("What is Panchakarma?", blogTitle(main));
        assertEquals("Dr. Sameer Kulkarni", text(main, R.id.blog_detail_author_name_id));
        assertEquals("Panchakarma", text(main, R.id.blog_detail_speciality_id));
        // The details show the count as it was before this visit was counted, prefixed with "View
        // ".
        assertEquals("View " + views, text(main, R.id.viewscounting_detail));
        // Opening the details sends a view call; the server copy must reach the old count plus
        // one, e.g. 7 becomes 8.
        waitUntil(() -> serverBlog(main, 3).getBlogTotalViews().equals(String.valueOf(views + 1)));
        main.onBackPressed();
        // Returning reloads the list, which now shows the incremented count.
        assertEquals(String.valueOf(views + 1), text(row(blogList(main), 3), R.id.blog_txt_view));
    }

    @Test
    public void homeBlogCardOpensThatBlog() {
        MainActivity main = logIn();
        RecyclerView cards = main.findViewById(R.id.home_blog_rv_id);
        // Home shows three blog cards, while the full list holds four.
        waitUntil(() -> cards.getAdapter().getItemCount() == 3);
        row(cards, 2).performClick();
        // The details load asynchronously, so the wait keys on the author name appearing.
        waitUntil(() -> "Dr. Priya Nair".equals(text(main, R.id.blog_detail_author_name_id)));
        assertTrue(shown(main) instanceof BlogDetailsFragment);
        assertEquals("Vaccination schedule for your child", blogTitle(main));
    }

    @Test
    public void likeAndDislikeShowServerMessageAndListCountFollows() {
        register("Blog Reader", "9123412001", "reader.blogs@example.com", "reader-pass");
        MainActivity main = logIn("reader.blogs@example.com", "reader-pass");
        openDrawerItem(main, R.id.nav_menu_blog_id);
        // The like count is read first so the change can be checked after liking and disliking.
        int likes = Integer.parseInt(text(row(blogList(main), 3), R.id.blog_txt_like));

        openBlog(main, 3);
        main.findViewById(R.id.blog_detail_like_btn_id).performClick();
        waitForToast("You liked this blog");
        main.findViewById(R.id.blog_detail_like_btn_id).performClick();
        // A second like is refused with the server's message, and the count rises only once, as
        // the check after going back shows.
        waitForToast("You have already liked this blog");
        main.onBackPressed();
        assertEquals(String.valueOf(likes + 1), text(row(blogList(main), 3), R.id.blog_txt_like));

        openBlog(main, 3);
        // This button yields the dislike answer, and the count returns to its starting value.
        main.findViewById(R.id.blog_btn_like).performClick();
        waitForToast("You disliked this blog");
        main.onBackPressed();
        assertEquals(String.valueOf(likes), text(row(blogList(main), 3), R.id.blog_txt_like));
    }

    @Test
    public void subscribeToBlogAuthor() {
        register("Blog Follower", "9123412002", "follower.blogs@example.com", "follower-pass");
        MainActivity main = logIn("follower.blogs@example.com", "follower-pass");
        openDrawerItem(main, R.id.nav_menu_blog_id);
        blogList(main);
        openBlog(main, 0);
        main.findViewById(R.id.blog_detail_subscribe_btn_id).performClick();
        // Subscribing to the first blog's author succeeds once; a repeat gets the
        // already-subscribed message.
        waitForToast("You have subscribed to Dr. Anjali Mehta");
        main.findViewById(R.id.blog_detail_subscribe_btn_id).performClick();
        waitForToast("You have already subscribed to Dr. Anjali Mehta");
    }

    @Test
    public void informationPagesShowTheirTextFromServer() {
        MainActivity main = logIn();
        // The three arrays are parallel: index i pairs a drawer item with the text view its page
        // fills and a substring expected in it.
        int[] items = {R.id.nav_menu_about_us_id, R.id.nav_menu_contact_us_id, R.id.nav_menu_policy_id,
                R.id.nav_menu_terms_cond_id, R.id.nav_menu_faq_id};
        int[] views = {R.id.textaboutus, R.id.contact_address_description, R.id.textPolicy,
                R.id.textDescription, R.id.textFaq};
        String[] texts = {"We help you find doctors", "Email: support@example.com", "is never sold",
                "up to two hours before the slot", "How do I order medicines?"};
        for (int i = 0; i < items.length; i++) {
            openDrawerItem(main, items[i]);
            int view = views[i];
            String expected = texts[i];
            // text(main, view) is null until that page's view exists, so the null check comes
            // before contains.
            waitUntil(() -> text(main, view) != null && text(main, view).contains(expected));
        }
    }

    @Test
    public void informationPagesReportServerErrors() {
        MainActivity main = logIn();
        int[] items = {R.id.nav_menu_about_us_id, R.id.nav_menu_contact_us_id, R.id.nav_menu_policy_id,
                R.id.nav_menu_terms_cond_id, R.id.nav_menu_faq_id};
        withServerErrors(() -> {
            for (int item : items) {
                // The toast is reset before each page, so the previous page's identical 404 toast
                // cannot satisfy the wait.
                ShadowToast.reset();
                openDrawerItem(main, item);
                waitForToast("HTTP 404 Not Found");
            }
        });
    }

    @Test
    public void blogScreensReportServerErrors() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_blog_id);
        row(blogList(main), 0).performClick();
        assertTrue(shown(main) instanceof BlogDetailsFragment);
        withServerErrors(() -> {
            // The details load with the call already sent; the view call sent after it gets the error.
            waitForToast("HTTP 404 Not Found");
            // The author name still comes from the answer received before the errors began.
            assertEquals("Dr. Anjali Mehta", text(main, R.id.blog_detail_author_name_id));
            // Each of like, dislike and subscribe must report the error toast on its own tap.
            for (int button : new int[]{R.id.blog_detail_like_btn_id, R.id.blog_btn_like,
                    R.id.blog_detail_subscribe_btn_id}) {
                ShadowToast.reset();
                main.findViewById(button).performClick();
                waitForToast("HTTP 404 Not Found");
            }
            ShadowToast.reset();
            // Going back remakes the list, whose reload call fails too.
            main.onBackPressed();
            waitForToast("HTTP 404 Not Found");
            ShadowToast.reset();
            row(blogList(main), 1).performClick();
            waitForToast("HTTP 404 Not Found");
            // After the failed details call, the details progress bar must be hidden.
            assertEquals(View.GONE, main.findViewById(R.id.progresh_blogDetail).getVisibility());
        });
    }

    @Test
    public void blogDetailsAnsweredAfterTheActivityIsGone() {
        MainActivity main = logIn();
        openDrawerItem(main, R.id.nav_menu_blog_id);
        row(blogList(main), 0).performClick();
        assertTrue(shown(main) instanceof BlogDetailsFragment);
        // The activity is destroyed while the details call is still in flight.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // The always-true condition still makes waitUntil wait until no call is running and the
        // looper has run the callbacks, so the test fails if the late answer throws.
        waitUntil(() -> true);
    }

    /** The blog list shown, once it has loaded the server's four blogs. */
    private static RecyclerView blogList(MainActivity main) {
        assertTrue(shown(main) instanceof BlogFragment);
        RecyclerView list = main.findViewById(R.id.blog_rv_id);
        View progress = main.findViewById(R.id.progresh_blogList);
        waitUntil(() -> progress.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 4);
        return list;
    }

    /** Taps a row of the blog list and waits for the details to load. */
    private static void openBlog(MainActivity main, int position) {
        row(blogList(main), position).performClick();
        waitUntil(() -> shown(main) instanceof BlogDetailsFragment
                && !"".equals(text(main, R.id.blog_detail_body_id)));
    }

    private static String blogTitle(Activity activity) {
        CollapsingToolbarLayout layout = activity.findViewById(R.id.blog_detail_bollapsing_toolbar_id);
        // The title lives on the collapsing toolbar rather than in a TextView, so it is read from
        // the layout.
        return layout.getTitle().toString();
    }

    /** The blog as the server now has it, read through the app's own call. */
    private static Blog serverBlog(Activity activity, int position) {
        SessionManager session = new SessionManager(activity);
        try {
            // The chain takes the body's data, then its blog list, then the entry at position;
            // this is the same order as the list screen.
            return RetrofitsClient.getInstance().getApi().getBlogList(session.getAppType(), session.getAppVersion(),
                    session.getUserUniId(), session.getUserApi()).execute().body().getData().getBlogs().get(position);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


}
