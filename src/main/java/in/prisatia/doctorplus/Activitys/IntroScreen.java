/*
 * Shows a three-slide onboarding pager with a dot indicator, then hands off to Splash. onCreate
 * inflates the layout and looks up the views. If the session already holds a signed-in user, it
 * starts Splash at once. It then fills the slide list that AdapterIntroScreen pages through and
 * binds the indicator to the pager. The skip button leaves straight away, while the next button
 * steps through one slide at a time and leaves from the last one.
 */
package in.prisatia.doctorplus.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.prisatia.doctorplus.Adapter.AdapterIntroScreen;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class IntroScreen extends AppCompatActivity {

    ViewPager viewPager;
    CircleIndicator circleIndicator;

    FloatingActionButton skip;
    FloatingActionButton next;

    AdapterIntroScreen adapterIntroScreen;

    /**
     * Slide layout resource ids in display order; the pager's page index is a position in this
     * list.
     */
    List<Integer> layouts = new ArrayList<>();

    private SessionManager sessionManager;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        sessionManager = new SessionManager(this);
        setContentView(R.layout.activity_intro_screen);

        viewPager = findViewById(R.id.intro_view_pager_id);
        circleIndicator = findViewById(R.id.intro_indicator_id);

        skip = findViewById(R.id.intro_skip_fab_id);
        next = findViewById(R.id.intro_next_fab_id);

        // A non-empty user id stored by SessionManager means a login session exists, so Splash is
        // started and this activity is finished.
        if (!sessionManager.getUserId().equals("")) {
            startActivity(new Intent(IntroScreen.this, Splash.class));
            finish();
        }

        layouts.add(R.layout.intro_slide_1);
        layouts.add(R.layout.intro_slide_2);
        layouts.add(R.layout.intro_slide_3);

        adapterIntroScreen = new AdapterIntroScreen(layouts, IntroScreen.this);
        viewPager.setAdapter(adapterIntroScreen);
        // Bound after the adapter is set so the indicator reflects the three pages.
        circleIndicator.setViewPager(viewPager);

        skip.setOnClickListener(view -> {

            Intent introIntent = new Intent(IntroScreen.this, Splash.class);
            startActivity(introIntent);
            finish();
        });

        next.setOnClickListener(view -> {
            // Index 2 is the third and last slide. A tap on page 0 moves to 1, a tap on 1 moves to
            // 2, and a tap on 2 starts Splash instead of paging.
            if (viewPager.getCurrentItem() == 2) {
                Intent introIntent = new Intent(IntroScreen.this, Splash.class);
                startActivity(introIntent);
                finish();
            } else {
                // The true argument animates the scroll to the next page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
