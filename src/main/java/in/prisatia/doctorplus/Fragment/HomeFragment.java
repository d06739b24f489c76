/*
 * Shows the home dashboard: it inflates the layout, binds four recycler lists and a banner pager
 * to list fields, wires navigation taps, then fetches the dashboard over Retrofit. The response
 * callback refills the category, blog, appointment and banner lists in place and notifies the
 * adapters built in setupViews. It also gives the pager a fresh banner adapter and starts a timer
 * that moves the banner every five seconds. onCreateView must call setupViews before setupEvents
 * and loadDashboardData, since both use the views and adapters it assigns, and onDestroyView
 * cancels the timer.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterBannerSlider;
import in.prisatia.doctorplus.Adapter.AdapterBlog;
import in.prisatia.doctorplus.Adapter.AdapterDoctorsVisited;
import in.prisatia.doctorplus.Adapter.AdapterMainCategory;
import in.prisatia.doctorplus.Adapter.AdapterUpcomingAppointment;
import in.prisatia.doctorplus.Model.ModelDoctorsVisited;
import in.prisatia.doctorplus.Model.dashboard.Appoitment;
import in.prisatia.doctorplus.Model.dashboard.Banner;
import in.prisatia.doctorplus.Model.dashboard.Blog;
import in.prisatia.doctorplus.Model.dashboard.Category;
import in.prisatia.doctorplus.Model.dashboard.DashboardData;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    /**
     * Host activity captured in onCreateView; SessionManager, the adapters and the response
     * callback's toasts all use it.
     */
    private Activity activity;

    private SessionManager sessionManager;
    SwipeRefreshLayout swipeRefreshLayout;
    CardView docCardView, pharmacyCardView;

    private ViewPager mViewPager;
    private View view;
    private CirclePageIndicator circlePageIndicator;

    LinearLayoutManager mainCategoryLinearLayoutManager;
    LinearLayoutManager upcomingAppointmentLayoutManager;
    LinearLayoutManager doctorsVisitedLayoutManager;
    LinearLayoutManager blogLayoutManager;

    LinearLayout allopathyCat,ayurvedicCat,homeopathyCat;
    AdapterDoctorsVisited adapterDoctorsVisited;
    AdapterUpcomingAppointment adapterUpcomingAppointment;
    AdapterMainCategory adapterMainCategory;
    AdapterBannerSlider adapterBannerSlider;
    AdapterBlog adapterBlog;

    /**
     * These lists are passed to their adapters, and the dashboard callback clears and refills four
     * of them in place rather than assigning new lists.
     */
    List<ModelDoctorsVisited> doctorsVisitedsList = new ArrayList<>();
    List<Banner> bannerSliderList = new ArrayList<>();
    List<Appoitment> upcomingAppointmentList = new ArrayList<>();
    List<Category> categoryList = new ArrayList<>();
    List<Blog> blogList = new ArrayList<>();

    RecyclerView doctorVisitedRecyclerView, upcomingAppointmentRecyclerView, recylerCategory, blogRecyclerView;
    Button allBlogsBtn, searchBtn;

    /**
     * Index of the banner page the auto-scroll shows next; only the Update runnable reads and
     * advances it, wrapping back to 0 once it reaches the banner count.
     */
    private int currentPage = 0;
    /**
     * Kept in a field so onDestroyView can cancel the scheduled banner task.
     */
    private Timer swipeTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned first because SessionManager, setupViews and the network callback all take this
        // activity.
        activity = getActivity();

        sessionManager = new SessionManager(activity);
        // Stored in the field because setupViews finds every child view through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Views and adapters must exist before listeners are attached and before the callback
        // touches mViewPager and the adapters.
        setupViews();
        setupEvents();
        loadDashboardData();
        return view;
    }


    private void loadDashboardData() {

        // Writes the session values sent with the request to standard output.
        System.out.println("HomeFragment getDashBoard : "+sessionManager.getAppVersion()+"---AppType--"+sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId());
        // Sends app type, app version, user id and user API value from the session; enqueue runs
        // the call asynchronously and reports back through the callback below.
        RetrofitsClient.getInstance().
                getApi().
                getDashBoard(
                        sessionManager.getAppType(),
                        sessionManager.getAppVersion(),
                        sessionManager.getUserUniId(),
                        sessionManager.getUserApi())
                .enqueue(new Callback<DashboardData>() {
                    @Override
                    public void onResponse(Call<DashboardData> call, Response<DashboardData> response) {
                        // An unsuccessful HTTP status is wrapped in an HttpException and handed to
                        // onFailure, so both error paths end in the same place.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        DashboardData dashboardData = response.body();

                        // The body's own response flag decides success; when it is false the
                        // server's msg is shown as a toast and the lists keep their previous
                        // contents.
                        if (dashboardData.isResponse()) {
                            // Clearing before addAll keeps a repeated load from appending
                            // duplicates to lists the adapters already hold.
                            blogList.clear();
                            upcomingAppointmentList.clear();
                            bannerSliderList.clear();
                            categoryList.clear();

                            categoryList.addAll(dashboardData.getData().getCategory());
                            blogList.addAll(dashboardData.getData().getBlog());
                            upcomingAppointmentList.addAll(dashboardData.getData().getUpcommingappointment().getAppoitments());
                            bannerSliderList.addAll(dashboardData.getData().getBanner());

                            // Unlike the recycler adapters, the banner adapter is rebuilt on every
                            // response and the indicator is re-bound to the pager so its dots
                            // match the new page count.
                            adapterBannerSlider = new AdapterBannerSlider(activity, bannerSliderList);
                            mViewPager.setAdapter(adapterBannerSlider);
                            circlePageIndicator.setViewPager(mViewPager);
                            circlePageIndicator.setOrientation(LinearLayout.HORIZONTAL);

                            // The three recycler adapters were built over these same list objects,
                            // so notifying them is enough to redraw the refilled data.
                            adapterBlog.notifyDataSetChanged();
                            adapterUpcomingAppointment.notifyDataSetChanged();
                            adapterMainCategory.notifyDataSetChanged();

                            // Auto-scroll the banner slider every 5 seconds, wrapping to the first page
                            final Handler handler = new Handler();
                            final Runnable Update = new Runnable() {
                                public void run() {
                                    // Example with 3 banners: pages 0, 1 and 2 are shown, and then
                                    // currentPage equals 3, so it resets and page 0 comes next.
                                    if (currentPage == bannerSliderList.size()) {
                                        currentPage = 0;
                                    }
                                    // Post-increment shows the current index and leaves the next
                                    // one in currentPage.
                                    mViewPager.setCurrentItem(currentPage++, true);
                                }
                            };

                            swipeTimer = new Timer();
                            swipeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer's own thread, so the page change
                                    // is posted to the handler instead of being called here; the
                                    // first run comes 5000 ms after scheduling and then every 5000
                                    // ms.
                                    handler.post(Update);
                                }
                            }, 5000, 5000);

                        } else {
                            Toast.makeText(activity, dashboardData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network failure or an error status changes nothing on screen.
                    @Override
                    public void onFailure(Call<DashboardData> call, Throwable t) {

                    }
                });


    }

    private void setupEvents() {
        // Pulling to refresh only clears the refreshing indicator; no request is sent from this
        // listener.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
        });

        docCardView.setOnClickListener(v -> {
            // Each tap replaces the content of frame_layout_id and adds the transaction to the
            // back stack under a name, so Back returns to this screen.
            getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new DoctorListFragment()).addToBackStack("docList").commit();
        });

        pharmacyCardView.setOnClickListener(v -> {
            getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new PharmacyFragment()).addToBackStack("pharmecy").commit();
        });

        allBlogsBtn.setOnClickListener(v -> {
            getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new BlogFragment()).addToBackStack("blog").commit();
        });

        searchBtn.setOnClickListener(v -> {
            getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new SearchFragment()).addToBackStack("search").commit();
        });
    }

    private void setupViews() {

        // All lookups go through the inflated root, so these ids must exist in fragment_home.
        mViewPager = view.findViewById(R.id.view_pager_home);
        circlePageIndicator = view.findViewById(R.id.view_pager_indicator_home);
        allBlogsBtn = view.findViewById(R.id.home_all_blogs_btn_id);
        searchBtn = view.findViewById(R.id.home_search_btn_id);
        swipeRefreshLayout = view.findViewById(R.id.home_swipe_refresh_layout_id);
        docCardView = view.findViewById(R.id.home_doc_cardview_id);
        pharmacyCardView = view.findViewById(R.id.home_pharmacy_cardview_id);


        doctorVisitedRecyclerView = view.findViewById(R.id.home_doc_visited_rv_id);
        // Every recycler here is marked as variable size, and nested scrolling is turned off on
        // each one.
        doctorVisitedRecyclerView.setHasFixedSize(false);
        doctorVisitedRecyclerView.setNestedScrollingEnabled(false);
        // The visited-doctors, appointment and category lists scroll horizontally.
        doctorsVisitedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        doctorVisitedRecyclerView.setLayoutManager(doctorsVisitedLayoutManager);
        adapterDoctorsVisited = new AdapterDoctorsVisited(getActivity(), doctorsVisitedsList);
        doctorVisitedRecyclerView.setAdapter(adapterDoctorsVisited);

        upcomingAppointmentRecyclerView = view.findViewById(R.id.home_upcoming_appointment_rv_id);
        upcomingAppointmentRecyclerView.setHasFixedSize(false);
        upcomingAppointmentRecyclerView.setNestedScrollingEnabled(false);
        upcomingAppointmentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        upcomingAppointmentRecyclerView.setLayoutManager(upcomingAppointmentLayoutManager);
        adapterUpcomingAppointment = new AdapterUpcomingAppointment(activity, upcomingAppointmentList);
        upcomingAppointmentRecyclerView.setAdapter(adapterUpcomingAppointment);

        blogRecyclerView = view.findViewById(R.id.home_blog_rv_id);
        blogRecyclerView.setHasFixedSize(false);
        blogRecyclerView.setNestedScrollingEnabled(false);
        // The blog list uses the default vertical orientation.
        blogLayoutManager = new LinearLayoutManager(getActivity());
        blogRecyclerView.setLayoutManager(blogLayoutManager);
        adapterBlog = new AdapterBlog(activity, blogList);
        blogRecyclerView.setAdapter(adapterBlog);

        recylerCategory = view.findViewById(R.id.recycler_category_home);
        recylerCategory.setHasFixedSize(false);
        recylerCategory.setNestedScrollingEnabled(false);
        mainCategoryLinearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        adapterMainCategory = new AdapterMainCategory(activity, categoryList);
        recylerCategory.setLayoutManager(mainCategoryLinearLayoutManager);
        recylerCategory.setAdapter(adapterMainCategory);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared static toolbar's title each time the fragment returns to the foreground.
        MainActivity.toolbar.setTitle("Home");
        new MainActivity().addToggleIcon();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer posts to this view's pager, so it ends with the view.
        if (swipeTimer != null) swipeTimer.cancel();
    }
}
