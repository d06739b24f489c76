/*
 * Stand-in for multiline-collapsingtoolbar's
 * net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout (not served): Material's
 * CollapsingToolbarLayout under that name (the title stays on one line).
 */
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
