/*
 * Click handler that empties the activity's passwordEdit field on the upgrade form and leaves the
 * other inputs as they are.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$18 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$18(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordEdit.setText("");
    }
}
