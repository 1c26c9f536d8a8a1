/*
 * Click handler for the password change form. It checks the old and new password fields through
 * InputUtils.checkPasswords, and only when that check passes does it call submitPasswordChange on
 * the activity.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputUtils;

class TouristActivity$10 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$10(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (InputUtils.checkPasswords(activity.context, activity.oldPasswordEdit, activity.newPasswordEdit))
        {
            activity.submitPasswordChange();
        }
    }
}
