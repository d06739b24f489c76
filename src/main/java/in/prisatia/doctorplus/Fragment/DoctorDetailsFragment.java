/*
 * Shows one doctor's profile and reviews, fetched by the doctor id passed in the fragment
 * arguments, and lets the user post a review, open the doctor's location in a map app, or go on to
 * booking a time slot. onCreateView binds the views and listeners, then, when the network is
 * available, starts two independent asynchronous Retrofit calls: one for the profile and one for
 * the reviews. Each callback parses the JSON body and writes into the views and fields. The review
 * list object is shared with the RecyclerView adapter and refilled in place. A successful review
 * submission triggers a fresh review load, and onResume/onPause lock and unlock the host
 * activity's drawer.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDocReview;
import in.prisatia.doctorplus.Model.ModelDocReview;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DoctorDetailsFragment extends Fragment {

    private View view;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CircleImageView profileImage;
    private Transition transition;
    private Activity activity;
    private AdapterDocReview adapterDocReview;
    /**
     * Backing store for the review adapter; both review loaders clear and refill this same
     * instance, so the adapter never needs a new reference.
     */
    private List<ModelDocReview> list=new ArrayList<>();
    /**
     * doctorID comes from the arguments and is sent with every request; doctor_image is set by
     * loadData and forwarded to the booking screen.
     */
    private String doctorID,doctor_image;
    private TextView docSpeciality,docType,docExperience,docConsultationFee,docAddress,docVisitTimings;
    private TextView totalReviewText;
    private Button bookAppointment,doc_all_review_btn,ratingSubmit;
    private LinearLayout docVerifiedLayout,docUnverifiedLayout;
    private String verified="";
    private ImageView mapBtn,rating_closeBtn;
    /**
     * Filled by loadData for the map button; until that response arrives they are null and
     * concatenate into the map URI as the text "null".
     */
    private String latt,longi,mTitle;
    private SessionManager sessionManager;
    private ProgressBar progressBar;
    private TextView writeReview;
    /**
     * Rebuilt on every showReviewDialogue call; submitRating and getRatingInfo always act on the
     * most recently created dialog.
     */
    private AlertDialog dialog;
    private EditText rating_comment;
    private AppCompatRatingBar ratingBar;
    /**
     * Hold the values of the last submit attempt; getRatingInfo reads these fields rather than
     * taking parameters.
     */
    private String ratingCounting="",comment;
    /**
     * Set by loadData and forwarded to the booking screen; they are null until the profile
     * response has been parsed.
     */
    private String specialist,fullName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached so the asynchronous callbacks can use it for Toasts and Glide after onCreateView
        // returns.
        activity = getActivity();
        sessionManager=new SessionManager(activity);
        view= inflater.inflate(R.layout.fragment_doctor_details,container,false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("");
        // The fragment must be created with an arguments bundle; if getArguments() returns null,
        // these lines throw.
        verified=getArguments().getString("verified");
        doctorID=getArguments().getString("doctorID");
        // setupViews must run first because setupEvents attaches listeners to the views it looks
        // up.
        setupViews();
        setupEvents();

        // Both loads start only when a network is available; otherwise the screen keeps its empty
        // layout and just shows the toast.
        if(sessionManager.isNetworkAvailable()){
            loadData();
            loadDoctorReview();
        }
        else {Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();}


        return view;
    }

    /**
     * Runs when the total-review text is tapped and hits the same endpoint as loadDoctorReview. It
     * differs only in showing the progress bar and, on a false status, hiding it without a
     * message.
     */
    private void loadAllDoctorReview(){
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().getDoctorReview(sessionManager.getAppType(),sessionManager.getAppVersion(),
                sessionManager.getUserUniId(),sessionManager.getUserApi(),doctorID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply is passed to onFailure as an HttpException, so the progress bar
                // is hidden and the error text is toasted.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject object=new JSONObject(response.body().string());
                    boolean status= object.getBoolean("response");
                    // The value is unused, but getString throws JSONException if "msg" is absent,
                    // so the reply must contain it.
                    object.getString("msg");

                    if (status){
                        // Cleared before parsing so repeated taps replace the reviews instead of
                        // appending duplicates.
                        list.clear();
                        JSONObject data=object.getJSONObject("data");
                        String overall_review=data.getString("overall_review");
                        // Read only as a presence check; a missing key aborts the whole parse
                        // through JSONException.
                        data.getString("overall_rating");

                        totalReviewText.setText(overall_review);
                        JSONArray array=data.getJSONArray("reviews");
                        for (int i = 0;i< array.length(); i++){
                            JSONObject jsonObject=array.getJSONObject(i);
                            String rating=jsonObject.getString("review_rating");
                            String comment=jsonObject.getString("review_comment");
                            String name=jsonObject.getString("review_by_name");
                            String date=jsonObject.getString("review_date");
                            jsonObject.getString("review_user_image");

                            // Constructor order is name, comment, rating, date, which differs from
                            // the order the JSON keys are read in.
                            ModelDocReview modelDocReview=new ModelDocReview(name,comment,rating,date);
                            list.add(modelDocReview);

                        }

                        progressBar.setVisibility(View.GONE);
                        adapterDocReview.notifyDataSetChanged();

                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Initial review load from onCreateView, also rerun after a successful submission. It shows no
     * progress bar, and a false status is reported with the server's msg.
     */
    private void loadDoctorReview() {

        RetrofitsClient.getInstance().getApi().getDoctorReview(sessionManager.getAppType(),sessionManager.getAppVersion(),
                sessionManager.getUserUniId(),sessionManager.getUserApi(),doctorID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject object=new JSONObject(response.body().string());
                    boolean status= object.getBoolean("response");
                    String msg=object.getString("msg");

                    if (status){
                        // Emptied before refilling so a reload after submitting a review does not
                        // duplicate entries.
                        list.clear();

                        JSONObject data=object.getJSONObject("data");

                        String overall_review=data.getString("overall_review");
                        data.getString("overall_rating");
                        totalReviewText.setText(overall_review);


                        JSONArray array=data.getJSONArray("reviews");
                        for (int i = 0;i< array.length(); i++){
                            JSONObject jsonObject=array.getJSONObject(i);
                            String rating=jsonObject.getString("review_rating");
                            String comment=jsonObject.getString("review_comment");
                            String name=jsonObject.getString("review_by_name");
                            String date=jsonObject.getString("review_date");
                            jsonObject.getString("review_user_image");

                            ModelDocReview modelDocReview=new ModelDocReview(name,comment,rating,date);
                            list.add(modelDocReview);

                        }

                        // The adapter shares the list object, so notifying it is enough to show
                        // the new contents.
                        adapterDocReview.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setupEvents() {
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view1 -> getFragmentManager().popBackStack());

        totalReviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAllDoctorReview();
            }
        });

        mapBtn.setOnClickListener(view1 -> {
            // Builds a geo query, for example latt 12.9, longi 77.6 and title Dr A give
            // maps.google.com/maps?q=loc:12.9,77.6 (Dr A), opened by whichever app handles
            // ACTION_VIEW.
            String uri = "http://maps.google.com/maps?q=loc:" + latt + "," + longi + " (" + mTitle + ")";
            Intent intentMap = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intentMap);

        });

        // Passes the doctor's id, name, speciality and image to the booking screen; the last three
        // are null if the profile has not loaded yet.
        bookAppointment.setOnClickListener(view1 -> {
            Bundle bundle=new Bundle();
            bundle.putString("doctorID",doctorID);
            bundle.putString("doctorName",fullName);
            bundle.putString("doctorSpeciality",specialist);
            bundle.putString("doctorImage",doctor_image);
            Fragment fragment=new TimeSlotFragment();
            fragment.setArguments(bundle);

            // Replaces the content of frame_layout_id and adds the change to the back stack, so
            // Back returns to this screen.
            FragmentTransaction transaction=getFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout_id,fragment);
            transaction.addToBackStack("tag");
            transaction.commit();

        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and minus the total scroll range when
                // fully collapsed; with a range of 300, an offset of -300 hides the image. The
                // other two branches do the same thing.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    //If collapsed then hide the imageview
                    profileImage.setVisibility(View.GONE);
                    // GONE takes effect at once, so the fade to 0 is not visible; any later offset
                    // restores full alpha.
                    profileImage.animate().alpha(0);

                } else if (verticalOffset == 0) {
                    profileImage.setVisibility(View.VISIBLE);
                    profileImage.animate().alpha(1);

                } else {
                    profileImage.setVisibility(View.VISIBLE);
                    profileImage.animate().alpha(1);
                }
            }

        });

        writeReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog rather than reusing an earlier one.
                showReviewDialogue();
            }
        });

    }

    private void submitRating() {
        comment=rating_comment.getText().toString().trim();

        // The float rating becomes text, so no stars gives "0.0" and three and a half stars gives
        // "3.5".
        ratingCounting=String.valueOf(ratingBar.getRating());
        // The comment is checked before the rating, so with both missing only the comment prompt
        // appears.
        if (comment.isEmpty()){
            Toast.makeText(activity, "please enter comment", Toast.LENGTH_SHORT).show();
        }
        else if(ratingCounting.equals("0.0")){
            Toast.makeText(activity, "please select rating stars", Toast.LENGTH_SHORT).show();
        }
        else {
            // The field values just assigned are what getRatingInfo sends. The echo toast below
            // appears right away, before any server reply.
            getRatingInfo();
            Toast.makeText(activity, ratingCounting+"   "+comment, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the doctor id, rating text and comment. On success it closes the dialog, reloads the
     * reviews and hides the progress bar; on a false status the dialog stays open and the server's
     * msg is shown.
     */
    private void getRatingInfo(){
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi().addDoctorReview(sessionManager.getAppType(),sessionManager.getAppVersion(),
                sessionManager.getUserUniId(),sessionManager.getUserApi(),doctorID,ratingCounting,comment).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject object=new JSONObject(response.body().string());
                            boolean status=object.getBoolean("response");
                            String msg=object.getString("msg");

                            if (status){
                                // Dismisses the dialog stored in the field, which is the one whose
                                // submit button started this request.
                                dialog.dismiss();
                                loadDoctorReview();
                                progressBar.setVisibility(View.GONE);
                            }
                            else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Inflates the rating layout without a parent, then stores its widgets in fields so
     * submitRating can read them.
     */
    private void showReviewDialogue(){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        View dialogView=getLayoutInflater().inflate(R.layout.addrating_dialoge,null);
        builder.setView(dialogView);
        rating_closeBtn=dialogView.findViewById(R.id.rating_closeBtn);
        rating_comment=dialogView.findViewById(R.id.rating_comment);
        ratingBar=dialogView.findViewById(R.id.ratingBar);
        ratingSubmit=dialogView.findViewById(R.id.ratingSubmit);

        dialog=builder.create();

        ratingSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRating();
            }
        });

        rating_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Touches outside the dialog do nothing; it closes only through the close button or a
        // successful submission.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }


    /**
     * Looks up every view from the inflated root, so it can run only after view has been assigned
     * in onCreateView.
     */
    private void setupViews() {
        appBarLayout=view.findViewById(R.id.doc_details_app_bar_layout_id);
        profileImage=view.findViewById(R.id.doc_details_profile_img_id);
        collapsingToolbarLayout=view.findViewById(R.id.doc_details_collapsing_toolbar_id);
        toolbar=view.findViewById(R.id.doc_details_toolbar_id);
        recyclerView=view.findViewById(R.id.doc_details_review_rv_id);
        bookAppointment=view.findViewById(R.id.doc_details_book_appointment_id);
        doc_all_review_btn=view.findViewById(R.id.doc_details_all_review_btn_id);
        // The all-reviews button is hidden; tapping the total-review text is what triggers
        // loadAllDoctorReview.
        doc_all_review_btn.setVisibility(View.GONE);

        // A 600 ms fade aimed only at the profile image, kept in the transition field.
        transition =new Fade();
        transition.setDuration(600);
        transition.addTarget(R.id.doc_details_profile_img_id);

        docVerifiedLayout=view.findViewById(R.id.doc_details_verified_layout_id);

        mapBtn=view.findViewById(R.id.doc_details_map_id);

        docSpeciality=view.findViewById(R.id.doc_details_speciality_id);
        docType=view.findViewById(R.id.doc_details_type_id);
        docExperience=view.findViewById(R.id.doc_details_experience_id);
        docConsultationFee=view.findViewById(R.id.doc_details_consultation_fee_id);
        docAddress=view.findViewById(R.id.doc_details_address_id);
        docVisitTimings=view.findViewById(R.id.doc_details_visit_timing_id);
        totalReviewText=view.findViewById(R.id.doc_details_total_review_id);
        docUnverifiedLayout=view.findViewById(R.id.doc_details_unverified_layout);

        // The adapter receives the same list instance the loaders mutate.
        adapterDocReview=new AdapterDocReview(activity,list);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(adapterDocReview);

        progressBar=view.findViewById(R.id.progresh_doctorDetail);
        writeReview=view.findViewById(R.id.doc_details_write_review_id);

    }

    /**
     * Fetches the profile, fills the header, detail texts and verification badge, and saves the
     * values used later by the map and booking buttons.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // Arguments are ordered app type, version, user api, user uni id, doctor id; this order
        // must match the API interface method.
        RetrofitsClient.getInstance().getApi().getDoctorFullDetail(sessionManager.getAppType(),sessionManager.getAppVersion(),
                sessionManager.getUserApi(),sessionManager.getUserUniId(),doctorID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    JSONObject object=new JSONObject(response.body().string());
                    boolean status=object.getBoolean("response");
                    String msg=object.getString("msg");

                    if(status){
                        JSONObject data=object.getJSONObject("data");
                        JSONObject doctorData=data.getJSONObject("doctor_data");

                        fullName=doctorData.getString("doctor_full_name");
                        String doctor_category=doctorData.getString("doctor_category");
                        specialist=doctorData.getString("doctor_specialist");
                        // Read as an int and compared as text: 1 shows the verified layout, 0 the
                        // unverified one, and any other value shows neither.
                        String doctor_verified=String.valueOf(doctorData.getInt("doctor_verified"));
                        String doctor_consultancy_fees=doctorData.getString("doctor_consultancy_fees");
                        String doctor_experience=doctorData.getString("doctor_experience");
                        String doctor_address=doctorData.getString("doctor_address");
                        doctor_image=doctorData.getString("doctor_image_url");
                        String doctor_visited_days=doctorData.getString("doctor_visited_days");
                        // optString gives an empty string when the key is absent, so the map URI
                        // would then contain no coordinates.
                        latt=doctorData.optString("doctor_latitude");
                        longi=doctorData.optString("doctor_longitude");
                        mTitle=fullName;


                        collapsingToolbarLayout.setTitle(fullName);
                        docSpeciality.setText(specialist);
                        docType.setText(doctor_category);
                        // For example, "5" is displayed as "5 yrs of exp.".
                        docExperience.setText(doctor_experience+" yrs of exp.");
                        docConsultationFee.setText(doctor_consultancy_fees);
                        docAddress.setText(doctor_address);
                        docVisitTimings.setText(doctor_visited_days);
                        if (doctor_verified.equals("1"))
                            docVerifiedLayout.setVisibility(View.VISIBLE);
                        else if (doctor_verified.equals("0"))
                            docUnverifiedLayout.setVisibility(View.VISIBLE);

                        // Shows the placeholder drawable until the image URL loads, or in its
                        // place if loading fails.
                        Glide.with(activity)
                                .load(doctor_image)
                                .placeholder(R.drawable.doc_img)
                                .into(profileImage);

                        progressBar.setVisibility(View.GONE);

                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * MainActivity exposes its toolbar and drawer statically; on each resume this screen sets the
     * back icon, the title and a pop-back handler on that toolbar.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Doctor Detail");
        MainActivity.toolbar.setNavigationOnClickListener(view12 -> getFragmentManager().popBackStack());

        // Locks the drawer closed while this screen is shown; onPause unlocks it again, so the two
        // calls must stay paired.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the drawer when leaving, including when the booking fragment replaces this one.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
