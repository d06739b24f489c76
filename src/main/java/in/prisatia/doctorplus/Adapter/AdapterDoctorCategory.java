/*
 * Fills the specialist grid from an in-memory list: each row shows the title and a Glide-loaded
 * image. A tap swaps a new DoctorListFragment into the activity's frame_layout_id container, and
 * the transaction goes on the back stack.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.prisatia.doctorplus.Fragment.DoctorListFragment;
import in.prisatia.doctorplus.Model.ModelDoctorCategory;
import in.prisatia.doctorplus.R;

import java.util.List;

/**
 * Specialist grid. Tapping a specialist opens DoctorListFragment filtered by its title.
 */
public class AdapterDoctorCategory extends RecyclerView.Adapter<AdapterDoctorCategory.MyViewHolder> {

    Context context;
    List<ModelDoctorCategory> list;

    public AdapterDoctorCategory(Context context, List<ModelDoctorCategory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_category_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelDoctorCategory data = list.get(position);

        // A placeholder is shown until the image URL loads or if it fails.
        Glide.with(context).load(data.getImg_url()).placeholder(R.drawable.dummy_image).into(holder.imageView);
        holder.title.setText(data.getTitle());

        // Built at bind time, so the listener captures this row's data. A recycled holder gets a
        // new listener on its next bind.
        holder.itemView.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            // The key "category" carries the specialist's title, not an id. DoctorListFragment
            // receives exactly this string.
            bundle.putString("category", data.getTitle());

            DoctorListFragment doctorListFragment = new DoctorListFragment();
            doctorListFragment.setArguments(bundle);

            // The cast requires the row's context to be a FragmentActivity. Any other host throws
            // ClassCastException on tap.
            FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The hosting layout must contain frame_layout_id. replace removes whatever fragment
            // is currently shown there.
            fragmentTransaction.replace(R.id.frame_layout_id, doctorListFragment);
            // Pushing onto the back stack makes Back return to this grid instead of leaving the
            // screen.
            fragmentTransaction.addToBackStack("doctorCategory");
            fragmentTransaction.commit();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_doctor_category_img_id);
            title = itemView.findViewById(R.id.item_doctor_category_title_id);
        }
    }
}
