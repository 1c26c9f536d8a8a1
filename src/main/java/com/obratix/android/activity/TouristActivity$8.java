/*
 * Click handler for the old-password clear button on the password change form; it empties
 * oldPasswordEdit.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivity$8 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$8(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.oldPasswordEdit.setText("");
    }
}
