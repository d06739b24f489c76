/*
 * Binds blood donor records to rows showing name, blood group, mobile, city and state. The adapter
 * is typed to the generic RecyclerView.ViewHolder, so onBindViewHolder casts back to
 * DonorViewHolder, the only holder type onCreateViewHolder creates.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Model.ModelDonorList;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterDonorList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ModelDonorList> donorList;

    public AdapterDonorList(Context mContext, List<ModelDonorList> donorList) {
        this.mContext = mContext;
        this.donorList = donorList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.donor_list_item, viewGroup, false);

        return new AdapterDonorList.DonorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cast holds because onCreateViewHolder only returns DonorViewHolder; a second view
        // type would need a type check before this cast.
        AdapterDonorList.DonorViewHolder donorViewHolder = (AdapterDonorList.DonorViewHolder) viewHolder;

        // Disables recycling for this holder, so each row keeps its own views and a new holder is
        // inflated whenever a new row scrolls in.
        donorViewHolder.setIsRecyclable(false);

        ModelDonorList donor = donorList.get(i);

        donorViewHolder.donorName.setText(donor.getDonorName());

        donorViewHolder.bloodGroup.setText(donor.getBloodGroup());

        donorViewHolder.donorMobile.setText(donor.getDonorMobile());

        donorViewHolder.donorCity.setText(donor.getDonorCity());

        donorViewHolder.donorState.setText(donor.getDonorState());

    }

    @Override
    public int getItemCount() {
        return donorList.size();
    }

    public class DonorViewHolder extends RecyclerView.ViewHolder {

        private TextView donorName;
        private TextView bloodGroup;
        private TextView donorMobile;
        private TextView donorCity;
        private TextView donorState;


        public DonorViewHolder(View itemView) {
            super(itemView);

            donorName = itemView.findViewById(R.id.donorName);

            bloodGroup = itemView.findViewById(R.id.donor_bloodGroup);

            donorMobile = itemView.findViewById(R.id.donor_mobile);

            donorCity = itemView.findViewById(R.id.donor_city);

            donorState = itemView.findViewById(R.id.donor_state);
        }
    }

}
