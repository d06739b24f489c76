/*
 * Lists the user's invoices fetched over Retrofit and lets the user cancel or confirm the order
 * behind any row. onCreateView inflates the layout, binds the recycler to invoiceDetailList and
 * loads the list when the network is available. Row button taps reach onClick through the adapter,
 * which stores the row's order id in orderIDValue; the cancel dialog and the confirmation request
 * both send that id. A successful cancel or confirm leads to a HomeFragment in the main container.
 * onResume shows a back arrow and locks the drawer closed, and onPause unlocks it again.
 */
package in.prisatia.doctorplus.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Activitys.ClickListenerInvoice;
import in.prisatia.doctorplus.Activitys.MainActivity;
import in.prisatia.doctorplus.Adapter.AdapterInvoice;
import in.prisatia.doctorplus.Model.invoice.InvoiceDetail;
import in.prisatia.doctorplus.Model.invoice.InvoicesList;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.RetrofitsClient;
import in.prisatia.doctorplus.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements ClickListenerInvoice so the adapter can report which button was tapped on which row.
 */
public class InvoiceListFragment extends Fragment implements ClickListenerInvoice {


    private Activity activity;
    private SessionManager sessionManager;
    /**
     * The open cancel dialog, kept so the cancel request's callbacks can dismiss it.
     */
    private AlertDialog dialog;

    private View view;
    private RecyclerView recyclerInvoice;
    private LinearLayoutManager layoutManager;
    private AdapterInvoice adapterInvoice;
    private ProgressBar progressBar;

    /**
     * The same list object is given to the adapter, so loads clear and refill it instead of
     * replacing it.
     */
    private List<InvoiceDetail> invoiceDetailList = new ArrayList<>();

    private Button cancleOrderDialogBtn;
    private EditText cancleOrderDiscription;
    /**
     * orderIDValue is set by onClick before either request runs; discription_cancel holds the
     * trimmed text from the dialog.
     */
    private String orderIDValue,discription_cancel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        sessionManager = new SessionManager(activity);

        view = inflater.inflate(R.layout.fragment_invoice_list, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("");
        setupViews();

        // Without a network connection no request is made, only a toast is shown, and the list
        // stays empty.
        if (sessionManager.isNetworkAvailable()){
            loadInvoiceList();
        }else {
            Toast.makeText(activity, R.string.checkInternet, Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private void loadInvoiceList() {
        // The progress bar stays visible until onResponse or onFailure hides it.
        progressBar.setVisibility(View.VISIBLE);
        System.out.println("InvoiceListFragment getInvoiceList : "+sessionManager.getAppVersion()+"---AppType--"+sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId());
        RetrofitsClient.getInstance().
                getApi().
                getInvoiceList(
                        sessionManager.getAppType(),
                        sessionManager.getAppVersion(),
                        sessionManager.getUserUniId(),
                        sessionManager.getUserApi())
                .enqueue(new Callback<InvoicesList>() {
                    @Override
                    public void onResponse(Call<InvoicesList> call, Response<InvoicesList> response) {
                        // Non-2xx statuses go to onFailure, which hides the progress bar and
                        // toasts the HttpException message.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        InvoicesList invoicesList = response.body();

                        // When the server's response flag is false its msg is toasted and the list
                        // keeps its earlier rows; the adapter is notified in both branches.
                        if (invoicesList.isResponse()) {

                            progressBar.setVisibility(View.GONE);
                            invoiceDetailList.clear();
                            invoiceDetailList.addAll(invoicesList.getData().getInvoiceDetails());

                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, invoicesList.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        adapterInvoice.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<InvoicesList> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setupViews() {
        progressBar = view.findViewById(R.id.progress_invoice);

        recyclerInvoice = view.findViewById(R.id.recycler_invoiceList);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        adapterInvoice = new AdapterInvoice(activity, invoiceDetailList);
        recyclerInvoice.setLayoutManager(layoutManager);
        recyclerInvoice.setAdapter(adapterInvoice);

        // Row clicks from the adapter arrive at this fragment's onClick with the row position.
        adapterInvoice.setClickListener(this);
    }


    /**
     * Builds a dialog from user_order_cancel; the local view here is the dialog layout, not the
     * fragment's root field.
     */
    private void showCancleDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = getLayoutInflater().inflate(R.layout.user_order_cancel, null);

        builder.setView(view);

        cancleOrderDialogBtn = view.findViewById(R.id.btn_cancel_order);
        cancleOrderDiscription = view.findViewById(R.id.cancleorder_description);
        // The dialog is stored before the button can be clicked, so the cancel request's callbacks
        // can always dismiss it.
        dialog = builder.create();


        cancleOrderDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open while the request runs; the callbacks dismiss it.
                cancleOrderApi();
            }
        });
        dialog.show();
    }

    /**
     * Input is trimmed first, so text of only spaces counts as empty, gets the toast and sends
     * nothing.
     */
    private void cancleOrderApi() {
        discription_cancel = cancleOrderDiscription.getText().toString().trim();
        if (discription_cancel.isEmpty()) {
            Toast.makeText(activity, "please enter description", Toast.LENGTH_SHORT).show();
        } else {
            System.out.println("InvoiceListFragment getUserOrderCancel : "+sessionManager.getAppVersion()+"---AppType--"+sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId()+"---orderIDValue---"+orderIDValue+"---discription_cancel---"+discription_cancel);
            // Sends the session values together with the stored order id and the cancel text.
            RetrofitsClient.getInstance().
                    getApi().
                    getUserOrderCancel(
                            sessionManager.getAppVersion(),
                            sessionManager.getAppType(),
                            sessionManager.getUserUniId(),
                            sessionManager.getUserApi(),
                            orderIDValue,
                            discription_cancel)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            JSONObject jsonObject;

                            try {
                                // The body is read as raw JSON needing a boolean response and a
                                // string msg; if either is missing or the body can't be read, the
                                // exception is only printed and the dialog stays open.
                                jsonObject = new JSONObject(response.body().string());
                                boolean flag = jsonObject.getBoolean("response");
                                String message = jsonObject.getString("msg");

                                // On success the cancel dialog closes and a second alert opens,
                                // whose Ok button replaces the container with a HomeFragment
                                // without adding to the back stack.
                                if (flag) {
                                    dialog.dismiss();
                                    AlertDialog.Builder ok = new AlertDialog.Builder(activity);
                                    ok.setTitle("Your order has been cancel successfully");
                                    ok.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new HomeFragment()).commit();
                                        }
                                    });
                                    ok.show();
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    // A false flag closes the dialog and shows the server's
                                    // message, leaving the list as it was.
                                    dialog.dismiss();
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network errors and non-2xx statuses also close the dialog before
                            // toasting the error text.
                            dialog.dismiss();
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void sendOrderConfirmation() {
        // Confirmation opens no dialog; the list's progress bar shows the request is running.
        progressBar.setVisibility(View.VISIBLE);
        System.out.println("InvoiceListFragment getUserOrderConfirmation : "+sessionManager.getAppVersion()+"---AppType--"+sessionManager.getAppType()+"---UserUniId---"+sessionManager.getUserUniId()+"---orderIDValue---"+orderIDValue);
        RetrofitsClient.getInstance().
                getApi().
                getUserOrderConfirmation(
                        sessionManager.getAppVersion(),
                        sessionManager.getAppType(),
                        sessionManager.getUserUniId(),
                        sessionManager.getUserApi(),
                        orderIDValue)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Once the fragment is detached the response is dropped, since the steps
                        // below use the fragment manager and this fragment's views.
                        if (!isAdded()) return;
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response.body().string());
                            boolean flag = jsonObject.getBoolean("response");
                            String message = jsonObject.getString("msg");

                            if (flag) {
                                progressBar.setVisibility(View.GONE);
                                // Success replaces the container with a HomeFragment without
                                // adding to the back stack, so Back does not return to this list.
                                getFragmentManager().beginTransaction().replace(R.id.frame_layout_id, new HomeFragment()).commit();
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse and read errors are sent through onFailure too, so the
                            // progress bar is hidden and the exception message is toasted.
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
    public void onClick(View view, int position) {

        // The order id is read from the tapped row before the switch, so both actions use that
        // row's id; position must be a valid index into invoiceDetailList.
        orderIDValue = invoiceDetailList.get(position).getOrderUniId();

        // Taps on any other view id only store the order id and start nothing.
        switch (view.getId()) {
            case R.id.cancleBtn_invoice:
                showCancleDialogue();
                break;

            case R.id.confirmBtn_invoice:
                sendOrderConfirmation();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static toolbar gets a back arrow that pops the fragment back stack.
        MainActivity.toolbar.setNavigationIcon(R.drawable.icon_back);
        MainActivity.toolbar.setTitle("Invoices");

        MainActivity.toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        // The drawer stays locked closed while this screen is in front; onPause restores
        // LOCK_MODE_UNLOCKED, so the two calls work as a pair.
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

}
