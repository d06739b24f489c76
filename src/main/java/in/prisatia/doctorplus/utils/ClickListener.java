/*
 * Callback contract reporting a clicked view and its integer position.
 */
package in.prisatia.doctorplus.utils;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);
}
