/*
 * Cancel click handler. It calls cancelPayment, which returns the 6001 cancel result only from the
 * pay states.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$6 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$6(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelPayment();
    }
}
