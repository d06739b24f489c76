/*
 * Renders doctor list rows with photo, name, speciality, type, address, rating, experience and
 * consultation fee, and shows a verified badge only for verified doctors. Tapping a row passes the
 * doctor id and verified flag in a Bundle to DoctorDetailsFragment. That fragment replaces the
 * content of frame_layout_id and is added to the back stack, so Back returns to the list.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prisatia.doctorplus.Fragment.DoctorDetailsFragment;
import in.prisatia.doctorplus.Model.ModelDoctorList;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterDoctorList extends RecyclerView.Adapter<AdapterDoctorList.MyViewHolder> {

    Context context;
    List<ModelDoctorList> list;

    public AdapterDoctorList(Context context, List<ModelDoctorList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_list_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelDoctorList data = list.get(position);

        // The doc_img drawable is shown while the photo URL loads.
        Glide.with(context).load(data.getImg_url()).placeholder(R.drawable.doc_img).into(holder.imageView);
        holder.name.setText(data.getName());
        holder.speciality.setText(data.getSpeciality());
        holder.type.setText(data.getType());
        holder.address.setText(data.getAddress());
        holder.rating.setText(data.getRating());
        // Example: experience "5" becomes "5 yrs of exp.", and fee "500" becomes "Consultation
        // Fee: " followed by the rupee_symbol string, a space and "500".
        holder.experience.setText(data.getExperience()+" yrs of exp.");
        holder.fee.setText("Consultation Fee: "+context.getResources().getString(R.string.rupee_symbol)+" "+data.getFee());
        String verified = data.getVerified();

        // Only the exact string "1" counts as verified; anything else, including "0" or an empty
        // string, hides the badge. The else branch is needed because holders are recycled and a
        // VISIBLE badge would otherwise carry over to another doctor. verified must not be null,
        // since equals is called on it.
        if (verified.equals("1")) {
            holder.layout_varified.setVisibility(View.VISIBLE);
        } else {
            holder.layout_varified.setVisibility(View.GONE);
        }


        // The lambda captures data and verified from this bind, so the details screen receives the
        // id and flag of the doctor this row displayed.
        holder.itemView.setOnClickListener(view -> {
            
            Bundle bundle = new Bundle();
            bundle.putString("doctorID",data.getDoctorId());
            bundle.putString("verified",verified);

            DoctorDetailsFragment doctorDetailsFragment = new DoctorDetailsFragment();
            doctorDetailsFragment.setArguments(bundle);

            // The row's context must be a FragmentActivity for this cast to succeed; otherwise the
            // tap throws ClassCastException.
            FragmentManager fragmentManager = ((FragmentActivity)view.getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.frame_layout_id, doctorDetailsFragment);
            fragmentTransaction.addToBackStack("doctorList");
            fragmentTransaction.commit();

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;
        TextView name;
        TextView speciality;
        TextView type;
        TextView address;
        TextView rating;
        TextView experience;
        TextView fee;
        LinearLayout layout_varified;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_doc_list_img_id);
            name = itemView.findViewById(R.id.item_doc_list_name_id);
            speciality = itemView.findViewById(R.id.item_doc_list_speciality_id);
            type = itemView.findViewById(R.id.item_doc_list_type_id);
            address = itemView.findViewById(R.id.item_doc_list_address_id);
            rating = itemView.findViewById(R.id.item_doc_list_rating_id);
            experience = itemView.findViewById(R.id.item_doc_list_exp_id);
            fee = itemView.findViewById(R.id.item_doc_list_fee_id);
            layout_varified = itemView.findViewById(R.id.doc_details_verified_layout_id);
        }
    }
}
