/*
 * Shows a vertical list of uploaded prescriptions. Each row shows its upload ID above a horizontal
 * inner list of that upload's images. onCreateViewHolder inflates one row layout and wraps it in
 * ImageViewHolder. onBindViewHolder fills that holder's own image list from the Datum at the
 * position, then attaches a fresh horizontal layout manager and an AdapterPrescriptionImage over
 * that list. The outer list is held as given, so the caller must notify this adapter after
 * changing it.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Model.uploadPrescriptionList.AppointmentUploadImageUrl;
import in.prisatia.doctorplus.Model.uploadPrescriptionList.Datum;
import in.prisatia.doctorplus.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterPrescriptionListShow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Datum> imageList;
    /**
     * Holds only the inner adapter made by the latest bind; each row's inner RecyclerView keeps
     * its own.
     */
    private AdapterPrescriptionImage imageAdapter;


    public AdapterPrescriptionListShow(Context mContext, List<Datum> imageList) {
        this.mContext = mContext;
        this.imageList = imageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uploadprescription_list_item, parent,
                false);
        return new AdapterPrescriptionListShow.ImageViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an ImageViewHolder.
        AdapterPrescriptionListShow.ImageViewHolder viewHolder = (AdapterPrescriptionListShow.ImageViewHolder) holder;
        // Marks the holder so RecyclerView does not put it in its recycled-view pool for reuse at
        // another position.
        viewHolder.setIsRecyclable(false);
        Datum prescription = imageList.get(position);
        viewHolder.prescriptionID.setText(prescription.getAppointmentUploadId());
        // The holder's own image list is refilled, so a row bound again shows only its images.
        viewHolder.prescriptionImageList.clear();
        viewHolder.prescriptionImageList.addAll(prescription.getAppointmentUploadImageUrl());

        // A new layout manager and inner adapter are made on every bind, because a layout manager
        // can be attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        imageAdapter = new AdapterPrescriptionImage(mContext, viewHolder.prescriptionImageList);
        viewHolder.imageREcycler.setLayoutManager(layoutManager);
        viewHolder.imageREcycler.setAdapter(imageAdapter);

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private TextView prescriptionID;
        private RecyclerView imageREcycler;
        private List<AppointmentUploadImageUrl> prescriptionImageList;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            prescriptionID = itemView.findViewById(R.id.prescriptiondocID);

            // These are this holder's own, so each row keeps its own inner list and images.
            imageREcycler = itemView.findViewById(R.id.imagekycList);
            prescriptionImageList = new ArrayList<>();
        }
    }


}
