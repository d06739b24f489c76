/*
 * Stand-in for RadioRealButton's co.ceryle.radiorealbutton.RadioRealButton (not served): a plain
 * button inside a RadioRealButtonGroup (its text comes from android:text).
 */
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RadioRealButton extends AppCompatButton {
    private int rippleColor;

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Kept only: the stand-in draws no ripple of its own.
    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }
}
