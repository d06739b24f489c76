/*
 * Shows a list of orders in a RecyclerView, one row per InvoiceDetail. Each row colours a status
 * label, loads an image with Glide and reveals only the detail sections whose fields are
 * non-empty. For one status it also shows confirm and cancel buttons. Taps on those buttons go to
 * a ClickListenerInvoice that the caller sets with setClickListener, together with the row's
 * position at the time of the tap. Until a listener is set, button taps do nothing.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.prisatia.doctorplus.Activitys.ClickListenerInvoice;
import in.prisatia.doctorplus.Model.invoice.InvoiceDetail;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterInvoice extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<InvoiceDetail> invoiceList;
    /**
     * Optional; it stays null until setClickListener is called, and the holder checks it on every
     * tap.
     */
    private  ClickListenerInvoice clickListener;

    public AdapterInvoice(Context context, List<InvoiceDetail> invoiceList){
        this.context=context;
        this.invoiceList=invoiceList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_list_item, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        InvoiceViewHolder invoiceHolder = (InvoiceViewHolder) holder;
        // Binding only ever turns sections and buttons VISIBLE and never back. Turning recycling
        // off stops a holder that showed the extras of one order from being reused for another
        // order.
        invoiceHolder.setIsRecyclable(false);

        // From here on, getStatusId and each optional field below are dereferenced with equals.
        // They must be non-null, and the null check only guards the empty-string case.
        InvoiceDetail model = invoiceList.get(position);

        //status
        if(model.getStatusId().equals("3")){
            // Status id "3" gets a red label and loads the patient's prescription image.
            invoiceHolder.statusLayout.setVisibility(View.VISIBLE);
            invoiceHolder.status.setText(model.getOrderStatus());
            invoiceHolder.status.setTextColor(Color.RED);
            Glide.with(context)
                    .load(model.getOrderPatientPrescriptionImage())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        } else if (model.getStatusId().equals("5") && !model.getOrderDeliveryDate().isEmpty() && !model.getOrderDeliveryTime().isEmpty()) {
            // Status id "5" counts only when both the delivery date and the delivery time are
            // non-empty. If either is empty, the later checks for "9", "8" and "7" fail, so the
            // status label and the buttons keep whatever visibility the layout gives them.
            invoiceHolder.statusLayout.setVisibility(View.VISIBLE);
            invoiceHolder.status.setText(model.getOrderStatus());
            invoiceHolder.status.setTextColor(Color.BLUE);
            // The confirm and cancel buttons are shown only on this branch. Their taps go to
            // InvoiceViewHolder.onClick.
            invoiceHolder.confirmBtn.setVisibility(View.VISIBLE);
            invoiceHolder.cancelBtn.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(model.getOrderPatientPrescriptionImage())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        } else if (model.getStatusId().equals("9")) {
            // Status ids "9", "8" and "7" load the invoice image instead, coloured green, magenta
            // and gray. Any other id leaves the status section as the layout defines it.
            invoiceHolder.statusLayout.setVisibility(View.VISIBLE);
            invoiceHolder.status.setText(model.getOrderStatus());
            invoiceHolder.status.setTextColor(Color.GREEN);
            Glide.with(context)
                    .load(model.getOrderInvoiceImageUrl())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        } else if (model.getStatusId().equals("8")) {
            invoiceHolder.statusLayout.setVisibility(View.VISIBLE);
            invoiceHolder.status.setText(model.getOrderStatus());
            invoiceHolder.status.setTextColor(Color.MAGENTA);
            Glide.with(context)
                    .load(model.getOrderInvoiceImageUrl())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        } else if (model.getStatusId().equals("7")) {
            invoiceHolder.statusLayout.setVisibility(View.VISIBLE);
            invoiceHolder.status.setText(model.getOrderStatus());
            invoiceHolder.status.setTextColor(Color.GRAY);
            Glide.with(context)
                    .load(model.getOrderInvoiceImageUrl())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        }

        // This second load targets the same ImageView, so Glide replaces the image requested
        // above. The image finally shown depends on the status text, not the id. A row with status
        // id "9" and status text "Pending" ends up showing the prescription image. Any other text
        // shows the invoice image.
        if(model.getOrderStatus().equals("Pending")){
            Glide.with(context)
                    .load(model.getOrderPatientPrescriptionImage())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        }else {
            Glide.with(context)
                    .load(model.getOrderInvoiceImageUrl())
                    .placeholder(R.drawable.doc_img)
                    .into(invoiceHolder.invoiceImage);
        }
        //oder id
        invoiceHolder.orderId.setText(model.getOrderId());

        //delivery address
        if(!model.getOrderDeliveryAddress().equals("")){
            // The order id is always set. Each section from here on is revealed only when its
            // value is not exactly "". Its text is shown as given, with no formatting.
            invoiceHolder.addressLayout.setVisibility(View.VISIBLE);
            invoiceHolder.address.setText(model.getOrderDeliveryAddress());
        }
        //delivery date
        if(!model.getOrderDeliveryDate().equals("")){
            invoiceHolder.deliveryDateLayout.setVisibility(View.VISIBLE);
            invoiceHolder.deliveryDate.setText(model.getOrderDeliveryDate());
        }
        //delivery time
        if(!model.getOrderDeliveryTime().equals("")){
            invoiceHolder.deliveryTimeLayout.setVisibility(View.VISIBLE);
            invoiceHolder.deliveryTime.setText(model.getOrderDeliveryTime());
        }
        //total amount
        if(!model.getOrderTotalAmt().equals("")){
            // The total amount is displayed as the raw string from the model, with no currency
            // symbol or number parsing.
            invoiceHolder.totalAmountLayout.setVisibility(View.VISIBLE);
            invoiceHolder.totalAmount.setText(model.getOrderTotalAmt());
        }
        //delivery boy name
        if(!model.getOrderDeliveryBoyName().equals("")){
            invoiceHolder.boyNameLayout.setVisibility(View.VISIBLE);
            invoiceHolder.boyName.setText(model.getOrderDeliveryBoyName());
        }
        //delivery boy contact
        if(!model.getOrderDeliveryBoyContact().equals("")){
            invoiceHolder.contactLayout.setVisibility(View.VISIBLE);
            invoiceHolder.contact.setText(model.getOrderDeliveryBoyContact());
        }
        //medical remark
        if(!model.getOrderMedicalRemark().equals("")){
            invoiceHolder.medicalREmarkLayout.setVisibility(View.VISIBLE);
            invoiceHolder.medicalREmark.setText(model.getOrderMedicalRemark());
        }
        //patient remark
        if(!model.getOrderPatientRemark().equals("")){
            invoiceHolder.patientRemarkLayout.setVisibility(View.VISIBLE);
            invoiceHolder.patientRemark.setText(model.getOrderPatientRemark());
        }
        //Description
        if(!model.getOrderDescription().equals("")){
            invoiceHolder.descriptionLayout.setVisibility(View.VISIBLE);
            invoiceHolder.description.setText(model.getOrderDescription());
        }

    }

    @Override
    public int getItemCount() {
        // Reads the caller's list at call time, so adding or removing orders needs a notify call.
        return invoiceList.size();
    }

    /**
     * Acts as the single click handler for both buttons in its row.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        private ImageView invoiceImage;
        private TextView orderId,deliveryDate,deliveryTime,totalAmount,boyName,contact,medicalREmark,status,patientRemark,address,description;
        private LinearLayout orderIdLayout,deliveryDateLayout,deliveryTimeLayout,totalAmountLayout,boyNameLayout,contactLayout,medicalREmarkLayout,statusLayout,patientRemarkLayout,addressLayout,descriptionLayout;
        private Button confirmBtn,cancelBtn;
        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);

            invoiceImage=itemView.findViewById(R.id.invoice_image);
            orderId=itemView.findViewById(R.id.invoiceOrderID);
            deliveryDate=itemView.findViewById(R.id.invoiceDeliveryDate);
            deliveryTime=itemView.findViewById(R.id.invoiceTime);
            totalAmount=itemView.findViewById(R.id.invoiceTotalAmount);
            boyName=itemView.findViewById(R.id.invoiceDeliveryBoy);
            contact=itemView.findViewById(R.id.invoiceContact);
            medicalREmark=itemView.findViewById(R.id.invoiceMedicalRemark);
            status=itemView.findViewById(R.id.invoiceStatus);
            patientRemark=itemView.findViewById(R.id.invoicePatientRemark);
            address=itemView.findViewById(R.id.invoiceDeliveryAddress);
            description=itemView.findViewById(R.id.invoiceDiscription);

            orderIdLayout=itemView.findViewById(R.id.orderIdLay);
            deliveryDateLayout=itemView.findViewById(R.id.dateLay);
            deliveryTimeLayout=itemView.findViewById(R.id.timeLay);
            totalAmountLayout=itemView.findViewById(R.id.totalAmountLay);
            boyNameLayout=itemView.findViewById(R.id.deliveryBoyNameLay);
            contactLayout=itemView.findViewById(R.id.contactLay);
            medicalREmarkLayout=itemView.findViewById(R.id.medicalRemarkLay);
            statusLayout=itemView.findViewById(R.id.statusLay);
            patientRemarkLayout=itemView.findViewById(R.id.patientRemarkLay);
            addressLayout=itemView.findViewById(R.id.addressLay);
            descriptionLayout=itemView.findViewById(R.id.descriptionLay);

            confirmBtn=itemView.findViewById(R.id.confirmBtn_invoice);
            cancelBtn=itemView.findViewById(R.id.cancleBtn_invoice);

            // Both buttons share this listener, so the receiver tells them apart by the View it is
            // given, for example by its id.
            confirmBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than captured during bind, so it matches the
            // row's current place in the adapter.
            if(clickListener != null){
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    // >>>>>>>> Important: A method for adding a class to get click events
    public void setClickListener(ClickListenerInvoice itemClickListener){
        // Can be called at any time, because the holders read the field on each tap. Passing null
        // turns button taps off again.
        this.clickListener = itemClickListener;
    }
}
