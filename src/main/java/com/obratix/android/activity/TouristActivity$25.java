/*
 * Result callback for a tourist upgrade. A failure toasts the server message and reports the
 * upgrade as failed with its error code. A success clears the stored tourist from both account
 * stores and then moves on to checkRealName from either upgrade form state.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkComponents;
import com.obratix.android.api.AccountReporter;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

class TouristActivity$25 extends SimpleTaskCallBackListener {

    final TouristActivity activity;

    @Override
    public void onFailed(Bundle data) {
        // A missing e_code becomes -1, and the failure report carries that value.
        int errCode = data.getInt("e_code", -1);
        String errMsg = data.getString("message");
        ToastUtils.show(activity.context, errMsg);
        // The reporter is rebuilt on each result and kept on the activity.
        activity.authHelper = new AccountReporter(activity.context);
        activity.authHelper.reportUpgrade(1, activity.username, errCode);
    }

    @Override
    public void onSuccess(Bundle data) {
        // Both clears run before the state check, so they happen even when state is neither form
        // state and nothing further follows.
        SdkComponents.accounts.clearTourist();
        activity.userManager.clear();
        // stateUpgradeForm reports success and toasts before checkRealName. statePayUpgradeForm
        // goes straight to checkRealName.
        if(activity.state == activity.stateUpgradeForm)
        {
            activity.authHelper = new AccountReporter(activity.context);
            activity.authHelper.reportUpgrade(0, activity.username, 0);
            ToastUtils.show(activity.context, "\u5347\u7EA7\u6210\u529F");
            activity.checkRealName();
        } else
        if(activity.state == activity.statePayUpgradeForm)
            activity.checkRealName();
    }

    TouristActivity$25(TouristActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
