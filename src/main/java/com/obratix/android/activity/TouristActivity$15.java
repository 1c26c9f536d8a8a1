/*
 * Click handler that opens the upgrade form through showUpgradeView, which chooses its transition
 * from the activity's current state.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$15 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$15(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showUpgradeView();
    }
}
