package in.prisatia.doctorplus.Activitys;

import android.view.View;

public interface ClickListenerInvoice {
    /**
     * Reports which button of an invoice row was tapped and the row's position.
     */
    void onClick(View view, int position);
}
