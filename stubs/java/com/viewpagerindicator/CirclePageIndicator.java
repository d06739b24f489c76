/*
 * Stand-in for ViewPagerIndicator's com.viewpagerindicator.CirclePageIndicator (served only for the
 * support-library ViewPager): one circle per page of an androidx ViewPager's adapter, the current
 * page's circle filled, redrawn on each page change.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;
    private int orientation = LinearLayout.HORIZONTAL;

    /**
     * Only page selection is tracked, so the filled circle jumps between pages, whereas the
     * library also follows the scroll offset unless snap is set.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    /**
     * Every attribute beyond what View itself reads is ignored, so radius (4dp), gap (6dp) and
     * grey colours are fixed, unlike the library, which reads its own styled attributes such as
     * radius and fill colour.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 6 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = view;
        // A pager without an adapter is accepted here and draws nothing, while the library's
        // setViewPager throws IllegalStateException in that case.
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int along = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap + strokePaint.getStrokeWidth());
        int across = (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
        int width;
        int height;
        if (orientation == LinearLayout.HORIZONTAL) {
            width = along + getPaddingLeft() + getPaddingRight();
            height = across + getPaddingTop() + getPaddingBottom();
        } else {
            width = across + getPaddingLeft() + getPaddingRight();
            height = along + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = 2 * radius + gap;
        float first = -(count - 1) * step / 2f;
        for (int i = 0; i < count; i++) {
            float x = centreX;
            float y = centreY;
            if (orientation == LinearLayout.HORIZONTAL) {
                x += first + i * step;
            } else {
                y += first + i * step;
            }
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
