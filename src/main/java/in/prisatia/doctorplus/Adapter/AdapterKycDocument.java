/*
 * Shows KYC documents as a vertical list in which each row shows a document type above a
 * horizontal strip of that document's images. Each bind copies the document's image entries into a
 * list owned by the holder. It then attaches a fresh AdapterKycImageList and a horizontal
 * LinearLayoutManager to the row's nested RecyclerView.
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

import in.prisatia.doctorplus.Model.kycdocument.DocImagesUrl;
import in.prisatia.doctorplus.Model.kycdocument.UserDocument;
import in.prisatia.doctorplus.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterKycDocument extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<UserDocument> kycDocumentList;
    /**
     * This field is overwritten on every bind, so it only refers to the inner adapter of the row
     * bound most recently.
     */
    private AdapterKycImageList imageAdapter;

    public AdapterKycDocument(Context mContext, List<UserDocument> kycDocumentList) {
        this.mContext = mContext;
        this.kycDocumentList = kycDocumentList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyc_document_list_item, parent, false);
        return new KycViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        KycViewHolder kycHolder = (KycViewHolder)holder;
        // Recycling is turned off, so a holder is never reused for another position; it may still
        // be bound again in place, so its image list is refilled rather than appended to.
        kycHolder.setIsRecyclable(false);

        UserDocument document = kycDocumentList.get(position);
        kycHolder.documentType.setText(document.getDocumentType());

        kycHolder.kycDocumentImageList.clear();
        // addAll throws if getDocImagesUrl returns null, so every document needs a list, possibly
        // empty. An empty list gives an empty image strip.
        kycHolder.kycDocumentImageList.addAll(document.getDocImagesUrl());

        // A LayoutManager can be attached to only one RecyclerView at a time, so each row's nested
        // list gets its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        imageAdapter = new AdapterKycImageList(mContext, kycHolder.kycDocumentImageList);
        kycHolder.imageREcycler.setLayoutManager(layoutManager);
        kycHolder.imageREcycler.setAdapter(imageAdapter);
    }

    @Override
    public int getItemCount() {
        return kycDocumentList.size();
    }

    public class KycViewHolder extends RecyclerView.ViewHolder {

        private TextView documentType;
        private RecyclerView imageREcycler;
        /**
         * The holder owns this list and the inner adapter reads it, so the strip reflects the
         * copied entries rather than the model's own list.
         */
        private List<DocImagesUrl> kycDocumentImageList;

        public KycViewHolder(@NonNull View itemView) {
            super(itemView);

            documentType=itemView.findViewById(R.id.docTypeKyc);
            imageREcycler=itemView.findViewById(R.id.imagekycList);
            kycDocumentImageList=new ArrayList<>();

        }
    }
}
