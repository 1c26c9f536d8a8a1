/*
 * Logout click handler. It logs out through SdkComponents.helper, tells the caller process
 * identified by callingPid about the logout, and then closes the activity. The cast requires the
 * stored context to be an Activity.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.view.View;

import com.obratix.android.SdkComponents;
import com.obratix.android.helper.CallingProcessHelper;

class TouristActivity$2 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$2(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SdkComponents.helper.loginout(activity.context);
        new CallingProcessHelper((Activity)activity.context).logout(activity.callingPid);
        activity.finish();
    }
}
