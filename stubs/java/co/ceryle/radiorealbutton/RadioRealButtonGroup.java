/*
 * Stand-in for RadioRealButton's co.ceryle.radiorealbutton.RadioRealButtonGroup (not served): a row
 * of RadioRealButton children with one selected position. Clicking a child selects it and tells the
 * listener the button and its position (its index in the group).
 */
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RadioRealButtonGroup extends LinearLayout {
    private OnClickedButtonListener onClickedButtonListener;

    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioRealButton) {
            child.setOnClickListener(v -> {
                int position = indexOfChild(v);
                setPosition(position);
                if (onClickedButtonListener != null) {
                    onClickedButtonListener.onClickedButton((RadioRealButton) v, position);
                }
            });
        }
    }

    public void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnClickedButtonListener(OnClickedButtonListener onClickedButtonListener) {
        this.onClickedButtonListener = onClickedButtonListener;
    }
}
