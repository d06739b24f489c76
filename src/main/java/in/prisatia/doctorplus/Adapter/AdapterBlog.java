/*
 * Displays dashboard blog entries as rows with an image, title, like count and view count, and
 * opens a detail screen when a row is tapped. Binding loads the image through Glide and sets the
 * texts. The tap handler packs the blog's fields into a Bundle and swaps BlogDetailsFragment into
 * the activity's frame_layout_id container, and the back stack entry lets Back return to the list.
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

import in.prisatia.doctorplus.Fragment.BlogDetailsFragment;
import in.prisatia.doctorplus.Model.dashboard.Blog;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterBlog extends RecyclerView.Adapter<AdapterBlog.MyViewHolder> {

    Context context;
    List<Blog> list;

    public AdapterBlog(Context context, List<Blog> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Blog data = list.get(position);

        // Glide loads the image URL asynchronously into this row's ImageView; a new load into the
        // same view replaces any earlier request for it.
        Glide.with(context).load(data.getBlogImageUrl()).into(holder.imageView);
        holder.title.setText(data.getBlogTitle());
        holder.likeValue.setText(data.getBlogTotalLikes());
        holder.viewValue.setText(data.getBlogTotalViews());

        // The listener captures data and position from this bind, so the details screen gets the
        // fields of the blog this row showed and the index it had when bound.
        holder.itemView.setOnClickListener(view -> {


            Bundle bundle = new Bundle();
            bundle.putString("authorName", data.getAuthorName());
            bundle.putString("speciality", data.getAuthorSpecialist());
            bundle.putString("category", data.getAuthorCategory());
            bundle.putString("blogContent", data.getBlogContent());
            bundle.putString("imageUrl", data.getBlogImageUrl());
            bundle.putString("blogTitle", data.getBlogTitle());
            bundle.putString("blogLikes", data.getBlogTotalLikes());
            bundle.putInt("position", position);

            BlogDetailsFragment blogDetailsFragment = new BlogDetailsFragment();

            blogDetailsFragment.setArguments(bundle);

            // The row's context must be a FragmentActivity; any other context makes this cast
            // throw ClassCastException at tap time.
            FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // replace removes whatever fragment sits in frame_layout_id and adds the detail
            // fragment. addToBackStack("blogDetail") makes Back reverse this transaction and
            // restore the list.
            fragmentTransaction.replace(R.id.frame_layout_id, blogDetailsFragment);
            fragmentTransaction.addToBackStack("blogDetail");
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
        TextView likeValue;
        TextView viewValue;
        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_blog_img_id);
            title = itemView.findViewById(R.id.item_blog_title_id);
            likeValue = itemView.findViewById(R.id.blog_txt_like);
            viewValue = itemView.findViewById(R.id.blog_txt_view);
        }
    }
}
