/*
 * Shows the details of one blog post, picked by the "position" argument from the full blog list
 * the server returns. It then reports a view of that post and offers like, dislike and subscribe
 * actions. onCreateView inflates the layout, binds views, wires clicks and, when the network is
 * up, starts getBlogData. That method's success callback fills the views, stores SBlogId and
 * docid, and only then calls callViewApi. Like and dislike send SBlogId and subscribe sends docid,
 * so those hold server values only after the list load succeeds; onResume and onPause lock and
 * unlock the host drawer while the page is visible.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Model.bloglist.BlogList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.IOException;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Must be created with an arguments Bundle holding an int "position", read in onCreateView; if
 * getArguments() returned null there, the getInt call would throw.
 */
public class BlogDetailsFragment extends Fragment {

    private View view;
    private Activity activity;
    private ProgressBar progressBar;
    ImageView blogImage;
    TextView blogBody, authorName, speciality, type, likesCounting, viewsCounting;
    private Button blogSubscribe;
    FloatingActionButton fabLike, fabDislike;
    Toolbar toolbar;
    private SessionManager sessionManager;
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Taken from the selected post's getBlogById value and sent by subscribeBlog; null until
     * getBlogData succeeds.
     */
    private String docid;
    /**
     * SBlogId is set from the selected post's getBlogId and is the id sent by the view, like and
     * dislike requests.
     */
    private String SBlogId,SImageUrl,STitle,SLikes,SContent,SauthorName,Sspeciality,Scategory;
    /**
     * Index into the server's blog list, used for every field read in getBlogData, so it must be
     * below the list size or get() throws IndexOutOfBoundsException.
     */
    private int position;

    public BlogDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached for SessionManager, Glide and the toasts; the callbacks use this field instead of
        // calling getActivity() again.
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_blog_details, container, false);
        // getInt returns 0 when "position" is absent, which selects the first post.
        position = getArguments().getInt("position");

        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");

        // setupViews has to run before setupClickEvent and getBlogData, because both use the view
        // fields it assigns.
        setupViews();
        setupClickEvent();

        // With no network nothing is requested, so the views stay unfilled and SBlogId and docid
        // stay null.
        if (sessionManager.isNetworkAvailable()) {
            getBlogData();
        } else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());

        return view;
    }

    /**
     * Fetches the whole blog list with the session's app type, version, user id and API value,
     * then shows only the entry at position from it.
     */
    private void getBlogData(){
        progressBar.setVisibility(View.VISIBLE);

        // Writes the request parameters to standard output before the call is enqueued.
        System.out.println("BlogDetailsFragment getBlogList : "+sessionManager.getAppVersion()+"---AppType--"+
                sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId());

        RetrofitsClient.getInstance().getApi().getBlogList(sessionManager.getAppType(),
                sessionManager.getAppVersion(),
                sessionManager.getUserUniId(),
                sessionManager.getUserApi())
                .enqueue(new Callback<BlogList>() {
                    @Override
                    public void onResponse(Call<BlogList> call, Response<BlogList> response) {
                        // The reply can arrive after the fragment is detached; returning here
                        // keeps the callback from touching its views or activity.
                        if (!isAdded()) return;
                        if (!response.isSuccessful()) {
                            // A non-2xx status takes the same toast path as a network error;
                            // Retrofit's HttpException message carries the status, for example
                            // "HTTP 404 Not Found".
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        BlogList blogList = response.body();

                        // isResponse is the server's own success flag; when it is false, its msg
                        // is shown and no view or id field is filled.
                        if (blogList.isResponse()){

                            // Each getter chain below reads the same entry, blogs[position];
                            // SBlogId and docid are kept for the later view, like, dislike and
                            // subscribe requests.
                            SBlogId = blogList.getData().getBlogs().get(position).getBlogId();
                            docid = blogList.getData().getBlogs().get(position).getBlogById();
                            // The post title goes on the collapsing toolbar layout, not the action
                            // bar.
                            collapsingToolbarLayout.setTitle(blogList.getData().getBlogs().get(position).getBlogTitle());
                            Glide.with(BlogDetailsFragment.this.activity).load(blogList.getData().getBlogs().get(position).getBlogImageUrl()).into(blogImage);
                            blogBody.setText(blogList.getData().getBlogs().get(position).getBlogContent());
                            authorName.setText(blogList.getData().getBlogs().get(position).getAuthorName());
                            speciality.setText(blogList.getData().getBlogs().get(position).getAuthorSpecialist());
                            type.setText(blogList.getData().getBlogs().get(position).getAuthorCategory());
                            // A total of 12 likes, for example, shows as "Like 12"; the view count
                            // on the next line follows the same pattern.
                            likesCounting.setText("Like "+blogList.getData().getBlogs().get(position).getBlogTotalLikes());
                            viewsCounting.setText("View "+blogList.getData().getBlogs().get(position).getBlogTotalViews());
                            progressBar.setVisibility(View.GONE);

                            // Called only after SBlogId has been set from this response, so the
                            // view report carries the loaded post's id.
                            callViewApi();

                        }else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(BlogDetailsFragment.this.activity, blogList.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<BlogList> call, Throwable t) {
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(BlogDetailsFragment.this.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Reports that the user viewed the post with SBlogId; the reply's msg is shown only when its
     * "response" flag is false, so a successful report shows nothing.
     */
    private void callViewApi(){
        System.out.println("BlogDetailsFragment getBlogView : "+sessionManager.getAppVersion()+"---AppType--"+
                sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId()+" SBlogId "+SBlogId);

        RetrofitsClient.getInstance().getApi().getBlogView(sessionManager.getAppVersion(),
                sessionManager.getAppType(),
                sessionManager.getUserUniId(),
                sessionManager.getUserApi(),
                SBlogId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx statuses are wrapped in an HttpException and shown by onFailure
                        // as a toast.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try{
                            // body().string() reads the whole body once and can throw IOException;
                            // a body without a boolean "response" or a string "msg" throws
                            // JSONException, and in both cases a stack trace is printed with no
                            // toast.
                            JSONObject json = new JSONObject(response.body().string());
                            boolean isSuccess = json.getBoolean("response");
                            String message = json.getString("msg");
                            if (!isSuccess) {
                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(BlogDetailsFragment.this.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Registers the three button listeners; like and dislike first check the network and show the
     * checkInternet string when it is down, while subscribe sends its request without that check.
     */
    private void setupClickEvent() {

        fabLike.setOnClickListener(view -> {
            if (sessionManager.isNetworkAvailable()) {
                calLikeApi();
            } else {
                Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
            }
        });

        fabDislike.setOnClickListener(view -> {
            if (sessionManager.isNetworkAvailable()) {
                callDislikeApi();
            } else {
                Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
            }
        });

        blogSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribeBlog();
            }
        });

    }

    /**
     * Subscribes using docid, the post's getBlogById value, rather than SBlogId; the server's msg
     * is shown whether the flag is true or false.
     */
    private void subscribeBlog(){
        System.out.println("BlogDetailsFragment getBlogSubscribe : "+sessionManager.getAppVersion()+"---AppType--"+
                sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId()+" docid "+docid);

        RetrofitsClient.getInstance().getApi().getBlogSubscribe(sessionManager.getAppVersion(),
                sessionManager.getAppType(),
                sessionManager.getUserUniId(),
                sessionManager.getUserApi(),
                docid)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try{
                            // Parse failures, including a missing "response" or "msg" key, are
                            // only printed, so the user sees no toast for them.
                            JSONObject json = new JSONObject(response.body().string());
                            boolean isSuccess = json.getBoolean("response");
                            String message = json.getString("msg");
                            if (isSuccess) {
                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();

                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(BlogDetailsFragment.this.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Sends a dislike for SBlogId and shows the server's msg for either flag value; HTTP errors
     * and network failures show the error message instead.
     */
    private void callDislikeApi() {
        RetrofitsClient.getInstance().getApi().getBlogDisLike(sessionManager.getAppVersion(),
                sessionManager.getAppType(),
                sessionManager.getUserUniId(),
                sessionManager.getUserApi(),
                SBlogId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        try{

                            JSONObject json = new JSONObject(response.body().string());

                            boolean isSuccess = json.getBoolean("response");
                            String message = json.getString("msg");

                            if (isSuccess) {
                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                            }


                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(BlogDetailsFragment.this.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Sends a like for SBlogId; its reply is handled the same way as in callDislikeApi.
     */
    private void calLikeApi() {
        RetrofitsClient.getInstance().getApi().getBlogLike(sessionManager.getAppVersion(),
                sessionManager.getAppType(),
                sessionManager.getUserUniId(),
                sessionManager.getUserApi(),
                SBlogId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        try {

                            JSONObject json = new JSONObject(response.body().string());
                            boolean isSuccess = json.getBoolean("response");
                            String message = json.getString("msg");

                            if (isSuccess) {

                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BlogDetailsFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(BlogDetailsFragment.this.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Looks up every view field in the inflated layout, so view must already be assigned; an id
     * missing from fragment_blog_details yields null, and a later call on that field throws.
     */
    private void setupViews() {

        collapsingToolbarLayout = view.findViewById(R.id.blog_detail_bollapsing_toolbar_id);

        toolbar = view.findViewById(R.id.blog_detail_toolbar_id);
        blogImage = view.findViewById(R.id.blog_detail_img_id);
        blogBody = view.findViewById(R.id.blog_detail_body_id);
        fabLike = view.findViewById(R.id.blog_detail_like_btn_id);
        fabDislike = view.findViewById(R.id.blog_btn_like);
        authorName = view.findViewById(R.id.blog_detail_author_name_id);
        speciality = view.findViewById(R.id.blog_detail_speciality_id);
        type = view.findViewById(R.id.blog_detail_type_id);
        likesCounting = view.findViewById(R.id.likescounting_detail);
        viewsCounting = view.findViewById(R.id.viewscounting_detail);
        progressBar = view.findViewById(R.id.progresh_blogDetail);
        blogSubscribe = view.findViewById(R.id.blog_detail_subscribe_btn_id);


    }
    /**
     * On each resume, resets the host's shared toolbar to a back arrow titled "Blog Detail" and
     * locks the drawer closed so it cannot be swiped open over this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Blog Detail");
        // Tapping back pops the fragment back stack and returns to the previous fragment.
        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Unlocks the drawer when this page pauses; the next screen keeps it unlocked unless its own
     * onResume locks it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
