/*
 * Click handler that empties the activity's usernameEdit field, which holds the phone number on
 * the upgrade form.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$17 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$17(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.usernameEdit.setText("");
    }
}
