/*
 * Click handler that switches the activity to the upgrade form by calling showUpgradeView, which
 * chooses the transition.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$4 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$4(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showUpgradeView();
    }
}
