package com.obratix.android.activity;

import android.view.View;

/**
 * When the SMS code field loses focus, both clear buttons are hidden; 8 is View.GONE.
 */
class TouristActivity$16 implements View.OnFocusChangeListener {

    final TouristActivity activity;

    TouristActivity$16(TouristActivity touristactivity) {
        super();
        this.activity = touristactivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus)
        {
            activity.clearUsernameButton.setVisibility(8);
            activity.clearPasswordButton.setVisibility(8);
        }
    }
}
