/*
 * Shows thumbnails of picked images: each row inflates the KYC image layout and Glide loads the
 * row's image into its kycImage view. The list is held by reference, so the caller must notify the
 * adapter after changing it.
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

import in.prisatia.doctorplus.Model.ModelImagesList;
import in.prisatia.doctorplus.R;

import java.util.ArrayList;

/**
 * Thumbnails of the images just picked (gallery or cropper URIs). It reuses the KYC image row
 * layout and its kycImage view.
 */
public class AdapterImageList extends RecyclerView.Adapter<AdapterImageList.ImageViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. Additions made by the caller appear only after a notify call.
     */
    private ArrayList<ModelImagesList> imageList;

    public AdapterImageList(Context mContext, ArrayList<ModelImagesList> imageList) {
        this.mContext = mContext;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kycimage_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // getImage supplies whatever Glide can load, such as a content URI. The placeholder shows
        // until it resolves.
        Glide.with(mContext)
                .load(imageList.get(position).getImage())
                .placeholder(R.drawable.dummy_image)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return imageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.kycImage);
        }
    }
}
