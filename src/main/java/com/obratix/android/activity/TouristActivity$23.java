/*
 * Captcha submit handler. An empty entry only toasts a prompt. Otherwise the code is upper-cased
 * and sent as the captcha argument of the SMS request while a progress dialog is shown.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.Locale;

class TouristActivity$23 implements View.OnClickListener {

    final TouristActivity activity;

    TouristActivity$23(TouristActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.captchaEdit.getText().toString();
        if(TextUtils.isEmpty(code))
        {
            ToastUtils.show(activity.context, "\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
        } else
        {
            // Locale.ROOT makes the case mapping independent of the device language, so "ab1x"
            // becomes "AB1X" on every device.
            code = code.toUpperCase(Locale.ROOT);
            ProgressDialogUtils.show(activity.context, null, "\u6570\u636E\u53D1\u9001\u4E2D\uFF0C\u8BF7\u7A0D\u5019...", true, false);
            activity.sendSmsCode(activity.usernameEdit, code, "");
        }
    }
}
