/*
 * Click handler for the area code row. It opens the activity's AreaCodePicker so the user can
 * choose an area code.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$7 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$7(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.areaPicker.show();
    }
}
