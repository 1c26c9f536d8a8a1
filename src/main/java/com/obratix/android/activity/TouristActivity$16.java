package com.obratix.android.activity;

import android.view.View;

/**
 * When the SMS code field loses focus, both clear buttons are hidden.
 */
class TouristActivity$16 implements View.OnFocusChangeListener {

    final TouristActivity activity;

    TouristActivity$16(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus)
        {
            activity.clearUsernameButton.setVisibility(View.GONE);
            activity.clearPasswordButton.setVisibility(View.GONE);
        }
    }
}
