/*
 * Lists blogs from the bloglist model using the same row layout as the dashboard blog adapter, and
 * opens BlogDetailsFragment on tap. Unlike the dashboard adapter, the tap passes only the row
 * position in the Bundle, so that index is the only argument the detail fragment receives. The
 * fragment replaces frame_layout_id and is pushed on the back stack under "blogDetail".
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
import in.prisatia.doctorplus.Model.bloglist.Blog;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterDrawerBlogList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Blog> blogList;

    public AdapterDrawerBlogList(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blog_rv, viewGroup, false);

        return new AdapterDrawerBlogList.BlogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cast holds because onCreateViewHolder only ever returns BlogViewHolder.
        AdapterDrawerBlogList.BlogViewHolder blogViewHolder = (AdapterDrawerBlogList.BlogViewHolder) viewHolder;

        Blog data = blogList.get(i);

        Glide.with(context).load(data.getBlogImageUrl()).into(blogViewHolder.imageView);
        blogViewHolder.title.setText(data.getBlogTitle());
        blogViewHolder.blog_txt_likes.setText(data.getBlogTotalLikes());
        blogViewHolder.blog_txt_views.setText(data.getBlogTotalViews());

        // A new listener is set on every bind, replacing the previous one on a reused holder, and
        // it captures i as the index at bind time.
        viewHolder.itemView.setOnClickListener(view -> {


            Bundle bundle = new Bundle();
            // "position" is the only entry; tapping the third row, for example, sends 2.
            bundle.putInt("position",i);

            BlogDetailsFragment blogDetailsFragment = new BlogDetailsFragment();

            blogDetailsFragment.setArguments(bundle);

            // The row's context must be a FragmentActivity; otherwise this cast throws
            // ClassCastException when the row is tapped.
            FragmentManager fragmentManager = ((FragmentActivity)view.getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.frame_layout_id, blogDetailsFragment);
            fragmentTransaction.addToBackStack("blogDetail");
            fragmentTransaction.commit();

        });

    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    public class BlogViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView blog_txt_likes;
        TextView blog_txt_views;

        public BlogViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_blog_img_id);
            title = itemView.findViewById(R.id.item_blog_title_id);
            blog_txt_likes = itemView.findViewById(R.id.blog_txt_like);
            blog_txt_views = itemView.findViewById(R.id.blog_txt_view);
        }
    }
}
