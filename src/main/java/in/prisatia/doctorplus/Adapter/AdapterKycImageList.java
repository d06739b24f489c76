/*
 * Lists one KYC document's images: each row inflates the KYC image layout and Glide loads the
 * document image URL into kycImage. The holders are marked non-recyclable, so rows are not reused
 * as the list scrolls.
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

import in.prisatia.doctorplus.Model.kycdocument.DocImagesUrl;
import in.prisatia.doctorplus.R;

import java.util.List;

/**
 * Shows the images of one KYC document. It uses the KYC image row layout and its kycImage view.
 */
public class AdapterKycImageList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<DocImagesUrl> kycImageList;

    public AdapterKycImageList(Context mContext, List<DocImagesUrl> kycImageList) {
        this.mContext = mContext;
        this.kycImageList = kycImageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kycimage_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // RecyclerView discards this holder rather than reusing it after it scrolls off. Each
        // image therefore gets its own view, at the cost of view reuse.
        imageHolder.setIsRecyclable(false);

        DocImagesUrl docImagesUrl = kycImageList.get(position);

        // A placeholder is shown until the document URL loads.
        Glide.with(mContext)
                .load(docImagesUrl.getDocImageUrl())
                .placeholder(R.drawable.dummy_image)
                .into(imageHolder.kycImage);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return kycImageList.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView kycImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            kycImage = itemView.findViewById(R.id.kycImage);
        }
    }
}
