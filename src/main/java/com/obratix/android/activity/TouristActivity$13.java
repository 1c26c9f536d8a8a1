/*
 * Callback for a password change. A failure toasts the server's message, and a success clears both
 * password fields and slides to the success view.
 */
package com.obratix.android.activity;

import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

class TouristActivity$13 extends SimpleTaskCallBackListener {

    TouristActivity activity;

    @Override
    public void onFailed(Bundle data) {
        String errMsg = data.getString("message");
        ToastUtils.show(activity.context, errMsg);
    }

    @Override
    public void onSuccess(Bundle data) {
        // The fields are emptied before the view switch, so the form is blank if it is shown
        // again.
        activity.oldPasswordEdit.setText("");
        activity.newPasswordEdit.setText("");
        activity.showSuccessView();
    }

    protected TouristActivity$13() {
        super(null);
    }
}
