/*
 * Click handler that ends the flow by calling completeLogin on the activity, whose current state
 * decides the outcome.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$11 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$11(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.completeLogin();
    }
}
