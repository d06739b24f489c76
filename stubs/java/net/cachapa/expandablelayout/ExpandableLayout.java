/*
 * Stand-in for ExpandableLayout's net.cachapa.expandablelayout.ExpandableLayout (not served): a
 * FrameLayout that starts collapsed (hidden) and shows or hides its content on toggle(), without
 * animation. It reads no attributes of its own.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
