/*
 * Fetches the sub-categories of the category given by the "categoryId" argument and shows them in
 * a three-column grid. The reply is parsed as raw JSON. On a true "response" flag, each entry of
 * data.specialist becomes a ModelDoctorCategory of image URL and title in doctorCategoryList, and
 * the adapter is then told to redraw. On a false flag, the no-category text and the server's msg
 * are shown; onResume and onPause set the host toolbar and lock or unlock the drawer.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterDoctorCategory;
import in.prisatia.doctorplus.Model.ModelDoctorCategory;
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

public class CategoryFragment extends Fragment {

    private View view;
    private GridLayoutManager gridLayoutManager;
    private AdapterDoctorCategory adapterDoctorCategory;
    private List<ModelDoctorCategory> doctorCategoryList = new ArrayList<>();
    private RecyclerView doctorCategoryRecyclerView;
    private TextView noCategoryText;
    private Activity activity;
    private SessionManager sessionManager;
    /**
     * Read from the "categoryId" argument; getString gives null when the key is missing, and that
     * value is passed as the request's last argument.
     */
    private String categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);

        view = inflater.inflate(R.layout.fragment_category, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Category");

        categoryId = getArguments().getString("categoryId");

        doctorCategoryRecyclerView = view.findViewById(R.id.home_doc_cat_rv_id);
        doctorCategoryRecyclerView.setHasFixedSize(false);
        doctorCategoryRecyclerView.setNestedScrollingEnabled(true);

        // Three items per row, so seven sub-categories fill rows of 3, 3 and 1.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        doctorCategoryRecyclerView.setLayoutManager(gridLayoutManager);
        adapterDoctorCategory = new AdapterDoctorCategory(getActivity(), doctorCategoryList);
        doctorCategoryRecyclerView.setAdapter(adapterDoctorCategory);

        // Hidden on a successful reply and shown when the server's flag is false.
        noCategoryText = view.findViewById(R.id.nocategoryText);
        loadDoctorCategory();
        return view;
    }

    private void loadDoctorCategory() {

        // Passes app type, version, API value, user id and categoryId, in that order.
        RetrofitsClient.getInstance().getApi().getSubCategoryList(sessionManager.getAppType(),
                sessionManager.getAppVersion(),
                sessionManager.getUserApi(),
                sessionManager.getUserUniId(),
                categoryId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        try{

                            // body().string() can throw IOException, and a missing key throws
                            // JSONException; both are only printed, with no toast.
                            JSONObject json = new JSONObject(response.body().string());

                            // True means the data is present.
                            boolean isSuccess = json.getBoolean("response");
                            String message = json.getString("msg");

                            if(isSuccess) {

                                // Hidden even when the specialist array turns out to be empty, so
                                // an empty result shows a blank grid without the no-category text.
                                noCategoryText.setVisibility(View.GONE);

                                JSONObject data = json.getJSONObject("data");
                                // Cleared only on success, so a repeat load replaces the items
                                // rather than appending; a false reply leaves earlier items in the
                                // grid under the text.
                                doctorCategoryList.clear();

                                JSONArray specialist_json = data.getJSONArray("specialist");
                                for (int i=0; i<specialist_json.length(); i++) {

                                    // If an entry lacks "specialist_title" or
                                    // "specialist_image_url", getString throws; the entries before
                                    // it stay in the list and notifyDataSetChanged below is
                                    // skipped.
                                    JSONObject object = specialist_json.getJSONObject(i);
                                    String title = object.getString("specialist_title");
                                    String imageurl = object.getString("specialist_image_url");

                                    // The constructor takes the image URL first, then the title.
                                    ModelDoctorCategory modelDoctorCategory = new ModelDoctorCategory(imageurl, title);

                                    doctorCategoryList.add(modelDoctorCategory);

                                }

                                adapterDoctorCategory.notifyDataSetChanged();

                            } else {

                                noCategoryText.setVisibility(View.VISIBLE);
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both network errors and non-2xx statuses end here; the no-category text
                    // keeps its current visibility.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * On each resume, gives the shared host toolbar a back arrow that pops the back stack, and
     * locks the drawer closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Select Category");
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
