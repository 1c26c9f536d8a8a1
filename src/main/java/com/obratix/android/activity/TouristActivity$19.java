/*
 * Click handler for the button on the agreement layout; it calls showAgreement on the activity.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$19 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$19(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAgreement();
    }
}
