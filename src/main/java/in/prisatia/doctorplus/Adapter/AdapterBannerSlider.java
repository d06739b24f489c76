/*
 * Pages the home banners: each page inflates one banner view and Glide loads the banner image URL
 * into it, with a placeholder shown while loading. Pages are plain views added to and removed from
 * the pager container.
 */
package in.prisatia.doctorplus.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import in.prisatia.doctorplus.Model.dashboard.Banner;
import in.prisatia.doctorplus.R;

import java.util.List;

/**
 * Home banner pager: one page per banner, showing its image.
 */
public class AdapterBannerSlider extends PagerAdapter {

    Activity activity;
    List<Banner> list;

    public AdapterBannerSlider(Activity activity, List<Banner> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false because the view is added by hand on the next lines.
        // Adding it twice would throw.
        View view = LayoutInflater.from(activity).inflate(R.layout.banner_slider_item, container, false);
        ImageView imageView = view.findViewById(R.id.banner_image);
        Glide.with(activity).load(list.get(position).getBannerImageUrl()).placeholder(R.drawable.dummy_image).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the exact view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
