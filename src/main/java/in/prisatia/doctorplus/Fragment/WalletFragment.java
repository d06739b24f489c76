/*
 * Shows the user's wallet balance and transaction history, both taken from one server call.
 * onCreateView looks up the collapsing toolbar, the history list and the progress bar, then
 * loadData requests the first page and parses the JSON by hand. The balance goes into the
 * collapsing toolbar's title, and each history entry becomes a ModelWalletHistory in the list the
 * adapter wraps. onResume and onPause lock and unlock the shared navigation drawer while this
 * screen is visible.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterWalletHistory;
import in.prisatia.doctorplus.Model.ModelWalletHistory;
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

public class WalletFragment extends Fragment {

    private View view;
    private Activity activity;
    private SessionManager sessionManager;
    private ProgressBar progressBar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    RecyclerView recyclerView;
    AdapterWalletHistory adapterWalletHistory;
    /**
     * Backing list of the adapter; loadData clears and refills it on a successful response.
     */
    List<ModelWalletHistory> list = new ArrayList<>();
    /**
     * Scratch fields for one history entry, overwritten for each item in the parsing loop.
     */
    private String description;
    private String transactionAmout;
    private String creditAmount;
    private String debitAmount;
    private String currentWalletAmount;
    private String date;
    /**
     * Page number sent with the history request; it stays "0" here, so only the first page is
     * requested.
     */
    private String pageNo = "0";

    public WalletFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("");
        setupViews();
        loadData();
        return view;
    }

    /**
     * The adapter holds the list field itself, so changes made there appear after
     * notifyDataSetChanged.
     */
    private void setupViews() {
        collapsingToolbarLayout = view.findViewById(R.id.wallet_collapsing_toolbar_id);
        recyclerView = view.findViewById(R.id.wallet_rv_id);
        adapterWalletHistory = new AdapterWalletHistory(getActivity(), list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterWalletHistory);
        progressBar = view.findViewById(R.id.progress_wallet);
    }
    @Override
    public void onResume() {
        super.onResume();
        // On each resume the shared toolbar gets a back arrow that pops the back stack, and the
        // drawer is locked closed; onPause releases the lock.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Wallet");
        MainActivity.toolbar.setNavigationOnClickListener((View view12) -> {
            getFragmentManager().popBackStack();
        });
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The progress bar stays visible until a reply or failure arrives. A non-2xx status goes to
     * onFailure as an HttpException. A 2xx body is parsed as JSON: response true rebuilds the
     * title and the history, while false only shows msg.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitsClient.getInstance().getApi()
                .walletHitory(sessionManager.getAppType(), sessionManager.getAppVersion(), sessionManager.getUserUniId(), sessionManager.getUserApi(),pageNo)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Ignores a reply that arrives after the fragment has left its activity,
                        // since getResources and the views need an attached fragment.
                        if (!isAdded()) return;
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            boolean status = jsonObject.getBoolean("response");
                            String msg = jsonObject.getString("msg");
                            if (status) {
                                // Clearing before the loop makes a repeat load replace the history
                                // instead of adding to it.
                                list.clear();
                                progressBar.setVisibility(View.GONE);
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String walletAmount = dataObject.getString("user_wallet_balance");
                                // For example, a balance string of 250 gives the title "Wallet
                                // Amount: " followed by the rupee symbol and " 250".
                                collapsingToolbarLayout.setTitle("Wallet Amount: "+getResources().getString(R.string.rupee_symbol)+" "+walletAmount);
                                JSONArray jsonArray = dataObject.getJSONArray("wallet_history");
                                // Each entry must carry all six string keys; a missing key throws
                                // JSONException and ends the loop early.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject historyObject = jsonArray.getJSONObject(i);
                                    description = historyObject.getString("wallet_history_description");
                                    transactionAmout = historyObject.getString("transaction_amount");
                                    creditAmount = historyObject.getString("credit_amt");
                                    debitAmount = historyObject.getString("debit_amt");
                                    currentWalletAmount = historyObject.getString("current_wallet_amt");
                                    date = historyObject.getString("created_at");
                                    // The constructor takes date, amount, description, credit,
                                    // debit and balance, an order that differs from the order in
                                    // which the keys are read.
                                    ModelWalletHistory modelWalletHistory = new ModelWalletHistory(date, transactionAmout, description, creditAmount, debitAmount, currentWalletAmount);
                                    list.add(modelWalletHistory);
                                }
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                adapterWalletHistory.notifyDataSetChanged();
                            } else {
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
                        // Same detach check as onResponse before touching the views.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
