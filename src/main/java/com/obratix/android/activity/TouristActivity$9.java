/*
 * Click handler for the new-password clear button on the password change form; it empties
 * newPasswordEdit.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$9 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$9(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.newPasswordEdit.setText("");
    }
}
