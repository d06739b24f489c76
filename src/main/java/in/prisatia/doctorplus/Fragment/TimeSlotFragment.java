/*
 * Shows a doctor's name, speciality and photo, a horizontal row of bookable dates and a
 * three-column grid of time slots for the date the user taps. onCreateView copies the doctor
 * fields from the arguments into static fields, binds both adapters to the fragment's lists in
 * setupViews, then fetches the dates if the network is up. A tap on a date reaches onClick, which
 * records the position in index, stores the date in selectedDate and calls loadTime to fetch that
 * day's slots for doctorID. Both loaders clear and refill their list, then notify the adapter that
 * was given it. While this screen is resumed the drawer is locked closed.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDateSelect;
import in.prisatia.doctorplus.Adapter.AdapterTimeSelect;
import in.prisatia.doctorplus.Model.ModelDateSelect;
import in.prisatia.doctorplus.Model.ModelTimeSelect;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.ClickListener;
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

/**
 * Implements ClickListener so the date adapter can report a tapped row through onClick(view,
 * position).
 */
public class TimeSlotFragment extends Fragment implements ClickListener {

    private Activity activity;
    private View view;
    private RecyclerView dateRecyclerView, timeRecyclerView;
    private AdapterDateSelect adapterDateSelect;
    private AdapterTimeSelect adapterTimeSelect;
    private LinearLayoutManager dateLinearLayoutManager;
    /**
     * These two lists are the ones handed to the adapters in setupViews; loadDate and loadTime
     * clear and refill them rather than assigning new lists.
     */
    private List<ModelDateSelect> dateSelectList = new ArrayList<>();
    private List<ModelTimeSelect> timeSelectList = new ArrayList<>();
    private LinearLayout dateLinearLayout;
    private TextView selectTimeText,noTimeSlotText;
    /**
     * Stays -1 until a date is tapped; onClick then sets it to the tapped position before
     * redrawing the date row. Being static, it keeps the last position after this fragment is
     * left.
     */
    public static int index = -1;
    private TextView docName, docSpeciality;
    private CircleImageView docImage;
    /**
     * Static, so the values from the last opened doctor persist. selectedDate stays null until a
     * date is tapped.
     */
    public static String doctorID,doctorName,doctorspeciality,doctorImage,selectedDate;
    private SessionManager sessionManager;
    private ProgressBar progressBar;
    private int i;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the network callbacks, which use it for toasts after onCreateView has returned.
        activity = getActivity();
        sessionManager=new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_time_slot, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");

        // Arguments are required: a missing bundle throws a NullPointerException, and a missing
        // key leaves that static field null.
        Bundle bundle = this.getArguments();
        doctorID = bundle.getString("doctorID");
        doctorName = bundle.getString("doctorName");
        doctorspeciality = bundle.getString("doctorSpeciality");
        doctorImage = bundle.getString("doctorImage");

        // Runs after the arguments are read, because it writes the doctor fields into the header.
        // It also runs before loadDate, which needs progressBar and adapterDateSelect.
        setupViews();
        // Offline, the date row stays empty and nothing here retries when the network returns.
        if (sessionManager.isNetworkAvailable()) {

            loadDate();
        } else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }



        return view;
    }


    private void setupViews() {

        dateRecyclerView = view.findViewById(R.id.time_slot_date_rv_id);
        adapterDateSelect = new AdapterDateSelect(getActivity(), dateSelectList);
        dateRecyclerView.setHasFixedSize(true);
        dateLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(dateLinearLayoutManager);
        dateRecyclerView.setAdapter(adapterDateSelect);


        timeRecyclerView = view.findViewById(R.id.time_slot_time_rv_id);
        adapterTimeSelect = new AdapterTimeSelect(getActivity(), timeSelectList);
        timeRecyclerView.setHasFixedSize(true);

        // Three slots per grid row; for example, seven slots fill rows of 3, 3 and 1.
        timeRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        timeRecyclerView.setAdapter(adapterTimeSelect);
        // Only the date adapter reports taps to this fragment.
        adapterDateSelect.setClickListener(this);

        noTimeSlotText=view.findViewById(R.id.notimeslot_text);
        selectTimeText=view.findViewById(R.id.selectTimeText);
        progressBar=view.findViewById(R.id.progresh_timeSlot);

        docName = view.findViewById(R.id.time_slot_name_id);
        docImage = view.findViewById(R.id.time_slot_img_id);
        docSpeciality = view.findViewById(R.id.time_slot_speciality);

        docName.setText(doctorName);
        docSpeciality.setText(doctorspeciality);
        Glide.with(activity).load(doctorImage).placeholder(R.drawable.doc_img).into(docImage);

    }

    private void loadDate() {


        progressBar.setVisibility(View.VISIBLE);
        // The date request carries only the session values, with no doctor or date, so the fetched
        // row does not depend on which doctor was opened.
        RetrofitsClient.getInstance().getApi().getNextSevenDay( sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(),sessionManager.getUserUniId() ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status goes to onFailure, which hides the spinner and toasts the
                // exception message.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // If "response" or "msg" is missing, this throws JSONException, which the
                    // catch below only prints.
                    boolean status=jsonObject.getBoolean( "response" );
                    String msg=jsonObject.getString( "msg" );
                    if (status)
                    {
                        // Clearing first keeps a repeated load from adding the dates twice.
                        dateSelectList.clear();
                        progressBar.setVisibility(View.GONE);

                        JSONArray jsonArray=jsonObject.getJSONArray( "data" );
                        // Each object's "date" string becomes one item in the date row; for
                        // example, data [{"date":"A"},{"date":"B"}] gives two items.
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject dateObject=jsonArray.getJSONObject( i );
                            String date=dateObject.getString( "date" );
                            ModelDateSelect modelDateSelect = new ModelDateSelect(date);
                            dateSelectList.add(modelDateSelect);

                        }
                        adapterDateSelect.notifyDataSetChanged();
                    }
                    else {
                        // On a false status the server's msg is toasted and the date row keeps
                        // what it held.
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
        } );

    }

    private void loadTime() {

        System.out.println("TimeSlotFragment DoctorTimeSlot : "+ sessionManager.getAppVersion()+ "---AppType--"+ sessionManager.getAppType()+ "---UserUniId---"+ sessionManager.getUserUniId()+ "---doctorID---"+doctorID+ "---selectedDate---"+selectedDate);
        // The spinner is shared with loadDate, so either request's reply hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Sends doctorID from the arguments and selectedDate from the last tapped date. onClick
        // sets selectedDate before calling this.
        RetrofitsClient.getInstance().getApi().getDoctorTimeSlot( sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserApi(),sessionManager.getUserUniId() ,doctorID,selectedDate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    boolean status=jsonObject.getBoolean( "response" );
                    String msg=jsonObject.getString( "msg" );
                    if (status)
                    {
                        // The grid is cleared before filling, so slots from the last tapped date
                        // don't stay.
                        timeSelectList.clear();
                        // A successful reply shows the "select time" heading and hides the no-slot
                        // message.
                        selectTimeText.setVisibility( View.VISIBLE );
                        noTimeSlotText.setVisibility( View.GONE );
                        progressBar.setVisibility(View.GONE);
                        JSONArray jsonArray=jsonObject.getJSONArray( "data" );
                        // Slots are also read from each object's "date" key, and each string
                        // becomes one grid cell.
                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject slotObject=jsonArray.getJSONObject( i );
                            String date=slotObject.getString( "date" );
                            ModelTimeSelect modelTimeSelect = new ModelTimeSelect(date);
                            timeSelectList.add(modelTimeSelect);

                        }
                        adapterTimeSelect.notifyDataSetChanged();
                    }
                    else {
                        // On a false status the grid is emptied and the no-slot message replaces
                        // the heading, so no slots from an earlier date stay visible.
                        timeSelectList.clear();
                        adapterTimeSelect.notifyDataSetChanged();
                        noTimeSlotText.setVisibility( View.VISIBLE );
                        selectTimeText.setVisibility( View.GONE );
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
        } );

    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar and drawer are static fields on MainActivity; the back icon pops this
        // fragment off the back stack.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Time Slot");

        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        // Locked while this screen is resumed; onPause unlocks it again.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onClick(View view, int position) {
        // position indexes dateSelectList, the list the date adapter was built with.
        ModelDateSelect modelDateSelect=dateSelectList.get(position);
        index = position;
        // index changes before this redraw, so the row can mark the newly tapped date.
        adapterDateSelect.notifyDataSetChanged();
       // Must be set before loadTime, which sends selectedDate in its request.
       selectedDate =modelDateSelect.getDate();
        Log.e("LogTimeSlot", "onClick: "+ selectedDate );
        loadTime();

    }
}
