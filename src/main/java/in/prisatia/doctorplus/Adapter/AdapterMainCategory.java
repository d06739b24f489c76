/*
 * Fills the home category strip: each row shows a category title and a Glide-loaded image. A tap
 * opens a CategoryFragment carrying the category id, replacing the frame_layout_id container, with
 * the change placed on the back stack.
 */
package in.prisatia.doctorplus.Adapter;

import android.app.Activity;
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

import in.prisatia.doctorplus.Fragment.CategoryFragment;
import in.prisatia.doctorplus.Model.dashboard.Category;
import in.prisatia.doctorplus.R;

import java.util.List;

/**
 * Home category strip. Tapping a category opens CategoryFragment with its id.
 */
public class AdapterMainCategory extends RecyclerView.Adapter<AdapterMainCategory.MyViewHolder> {

    Activity activity;
    List<Category> list;

    public AdapterMainCategory(Activity activity, List<Category> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_category_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category data = list.get(position);

        // The placeholder stays if the category image URL is null or fails to load.
        Glide.with(activity).load(data.getCategoryImageUrl()).placeholder(R.drawable.dummy_image).into(holder.imageView);
        holder.title.setText(data.getCategoryTitle());

        // The listener captures this bind's Category, so a recycled holder opens the category it
        // was last bound to.
        holder.itemView.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            // Passes the category's id under "categoryId", unlike the specialist grid, which
            // passes a title.
            bundle.putString("categoryId", data.getCategoryId());

            CategoryFragment categoryFragment = new CategoryFragment();
            categoryFragment.setArguments(bundle);

            // The row's context must be a FragmentActivity, or the cast throws on tap.
            FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Requires frame_layout_id in the host layout. The current fragment there is replaced.
            fragmentTransaction.replace(R.id.frame_layout_id, categoryFragment);
            // Back pops to the home screen because the transaction is on the back stack.
            fragmentTransaction.addToBackStack("category");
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

            imageView = itemView.findViewById(R.id.item_main_category_img_id);
            title = itemView.findViewById(R.id.item_main_category_title_id);
        }
    }
}
