/*
 * Callback for a password change that is bound to an activity and a context. A failure toasts the
 * message from the result bundle, and a success empties the old and new password fields and then
 * shows the success view.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

class TouristActivity$14 extends SimpleTaskCallBackListener {

    final TouristActivity activity;

    @Override
    public void onFailed(Bundle data) {
        String errMsg = data.getString("message");
        ToastUtils.show(activity.context, errMsg);
    }

    @Override
    public void onSuccess(Bundle data) {
        activity.oldPasswordEdit.setText("");
        activity.newPasswordEdit.setText("");
        activity.showSuccessView();
    }

    /**
     * The context goes to SimpleTaskCallBackListener, and the activity supplies the fields and
     * views that both callbacks use.
     */
    TouristActivity$14(TouristActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
