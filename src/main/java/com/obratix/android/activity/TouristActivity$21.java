/*
 * Send-code handler. Once checkPhone accepts usernameEdit, it requests an SMS code with an empty
 * captcha and disables the button. The send task makes the button clickable again when it
 * finishes.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputUtils;

class TouristActivity$21 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$21(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(InputUtils.checkPhone(activity.context, activity.usernameEdit))
        {
            activity.sendSmsCode(activity.usernameEdit, "", "");
            activity.sendCodeButton.setClickable(false);
        }
    }
}
