/*
 * Callback for a login by username and password. On success it stores the returned auth and the
 * activity's credentials, runs the login-success flow with the launch extras and closes the
 * activity. On failure it toasts the error code, reports a failed login and calls cancelPayment.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkComponents;
import com.obratix.android.api.AccountReporter;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.LoginFlowHelper;
import com.obratix.android.model.SdkParams;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ToastUtils;

class TouristActivity$12 extends SimpleTaskCallBackListener {

    final TouristActivity activity;

    @Override
    public void onFailed(Bundle data) {
        // A missing e_code reads as -1, and that value goes into both the toast and the report.
        int errCode = data.getInt("e_code", -1);
        data.getString("message");
        ToastUtils.show(activity.context, "\u9000\u51FA\u6E38\u620F\u91CD\u65B0\u767B\u5F55" + errCode);
        // A new reporter is built from the global SdkParams values on every failure, with an empty
        // fifth argument, and stored on the activity.
        activity.authHelper = new AccountReporter(activity.context, SdkParams.serverId, SdkParams.merchantId, SdkParams.appId, "", SdkParams.sdkVersion, SdkParams.deviceId, SdkParams.channel, SdkParams.gameVersion);
        activity.authHelper.reportLogin(1, activity.username, errCode);
        // cancelPayment only acts in the pay states, so in any other state a failed login leaves
        // the activity open.
        activity.cancelPayment();
    }

    @Override
    public void onSuccess(Bundle data) {
        ObraTixAuth authResponse = data.getParcelable("auth");
        // If the bundle has no auth parcel, nothing is saved and the activity stays open.
        if(authResponse != null)
        {
            // Both saves use the username and password held by the activity, not values taken from
            // the response.
            SdkComponents.accounts.saveAuth(authResponse, activity.username, activity.password);
            UserParcelable user = new UserParcelable();
            user.username = activity.username;
            user.password = activity.password;
            SdkComponents.accounts.saveUser(user, authResponse);
            LoginFlowHelper.onLoginSuccess(activity, activity.extras);
            activity.finish();
        }
    }

    TouristActivity$12(TouristActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
