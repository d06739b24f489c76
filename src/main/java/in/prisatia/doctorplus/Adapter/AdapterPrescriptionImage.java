/*
 * Shows uploaded prescription images in a RecyclerView. For each AppointmentUploadImageUrl it
 * loads the image URL into an ImageView with Glide, using a placeholder until the image arrives.
 * The caller's list is kept by reference and read by position on every bind.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.prisatia.doctorplus.Model.uploadPrescriptionList.AppointmentUploadImageUrl;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterPrescriptionImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AppointmentUploadImageUrl>prescriptionImageList;

    public AdapterPrescriptionImage(Context mContext, List<AppointmentUploadImageUrl> prescriptionImageList) {
        this.mContext = mContext;
        this.prescriptionImageList = prescriptionImageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kycimage_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // Recycling is turned off, so each holder keeps the one position it was created for.
        imageHolder.setIsRecyclable(false);

        AppointmentUploadImageUrl uploadImageUrl = prescriptionImageList.get(position);

        // Glide shows dummy_image until the URL loads.
        Glide.with(mContext)
                .load(uploadImageUrl.getImgUrl())
                .placeholder(R.drawable.dummy_image)
                .into(imageHolder.prescriptionImage);
    }

    @Override
    public int getItemCount() {
        // The number of images shown follows the caller's list at call time.
        return prescriptionImageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView prescriptionImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            // Reuses the KYC image item layout, so the image view is looked up by its kycImage id.
            prescriptionImage=itemView.findViewById(R.id.kycImage);
        }
    }
}
