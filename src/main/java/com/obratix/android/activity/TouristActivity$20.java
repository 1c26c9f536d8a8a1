/*
 * Submit handler for the upgrade form. checkUpgradeInput checks the username, password and code
 * fields together with the agreement checkbox state, and only a passing check calls submitUpgrade.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputUtils;

class TouristActivity$20 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$20(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(InputUtils.checkUpgradeInput(activity.context, activity.usernameEdit, activity.passwordEdit, activity.verifyCodeEdit, activity.agreementLayout.isChecked()))
        {
            activity.submitUpgrade();
        }
    }
}
