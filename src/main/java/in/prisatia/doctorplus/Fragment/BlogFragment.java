/*
 * Loads the blog list from the server and shows it in a vertical RecyclerView through
 * AdapterDrawerBlogList. onCreateView sets up the list and its adapter around the empty mblogList,
 * then calls loadBlog. loadBlog refills that list in place from the reply and notifies the
 * adapter. onResume and onPause set the host toolbar to a "Blogs" back arrow and lock the drawer
 * while the page is shown.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDrawerBlogList;
import in.prisatia.doctorplus.Model.bloglist.Blog;
import in.prisatia.doctorplus.Model.bloglist.BlogList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BlogFragment extends Fragment {

    private View view;
    Activity activity;
    RecyclerView blogRecyclerView;
    AdapterDrawerBlogList adapterDrawerBlogList;
    /**
     * Handed to the adapter at construction; loadBlog refills this same object in place rather
     * than assigning a new list.
     */
    List<Blog> mblogList = new ArrayList<>();
    LinearLayoutManager blogLayoutManager;
    ProgressBar progressBar;
    SessionManager sessionManager;

    public BlogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);

        view = inflater.inflate(R.layout.fragment_blog, container, false);

        blogRecyclerView = view.findViewById(R.id.blog_rv_id);
        // Lets the RecyclerView's size change as items arrive.
        blogRecyclerView.setHasFixedSize(false);
        blogRecyclerView.setNestedScrollingEnabled(true);

        // blog list properties
        blogLayoutManager = new LinearLayoutManager(getActivity());
        blogRecyclerView.setLayoutManager(blogLayoutManager);
        adapterDrawerBlogList = new AdapterDrawerBlogList(getActivity(), mblogList);
        blogRecyclerView.setAdapter(adapterDrawerBlogList);
        
        progressBar = view.findViewById(R.id.progresh_blogList);

        // Runs without a network check; a network failure reaches onFailure and its message is
        // shown.
        loadBlog();

        return view;
    }

    private void loadBlog(){
        progressBar.setVisibility(View.VISIBLE);

        System.out.println("BlogFragment getBlogList : "+sessionManager.getAppVersion()+"---AppType--"+
                sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId());

        // Sends app type, version, user id and API value in that order, the same list call the
        // detail page makes.
        RetrofitsClient.getInstance().getApi().getBlogList(sessionManager.getAppType(),
                                                                sessionManager.getAppVersion(),
                                                                sessionManager.getUserUniId(),
                                                                sessionManager.getUserApi())
                .enqueue(new Callback<BlogList>() {
                    @Override
                    public void onResponse(Call<BlogList> call, Response<BlogList> response) {
                        // Non-2xx statuses become an HttpException and are shown by onFailure.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        BlogList blogList = response.body();

                        // On a true flag the old items are cleared before the new ones are added,
                        // so a reload does not duplicate entries; on a false flag the list keeps
                        // its earlier items and the server's msg is shown.
                        if (blogList.isResponse()){
                            mblogList.clear();
                            mblogList.addAll(blogList.getData().getBlogs());
                            progressBar.setVisibility(View.GONE);
                        }else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(BlogFragment.this.activity, blogList.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Called on both branches, so the adapter redraws even when the flag was
                        // false and the list is unchanged.
                        adapterDrawerBlogList.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<BlogList> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(BlogFragment.this.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * On each resume, resets the shared host toolbar to a back arrow titled "Blogs" whose tap pops
     * the back stack, and locks the drawer closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Blogs");
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Unlocks the drawer again when this page pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
