/*
 * Pages an intro sequence: each page inflates the layout id at its position, so the list order is
 * the page order and its size is the page count.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One intro page per layout id, in list order.
 */
public class AdapterIntroScreen extends PagerAdapter {

    List<Integer> layouts;
    Context context;

    public AdapterIntroScreen(List<Integer> layouts, Context context) {
        this.layouts = layouts;
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The Integer must be a layout resource id. Inflating any other id fails at runtime.
        View view = LayoutInflater.from(context).inflate(layouts.get(position), container, false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
