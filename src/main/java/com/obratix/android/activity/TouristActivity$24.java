package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.SdkComponents;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * Untyped AsyncTask for the captcha send. The overrides below cast the Object arrays to String
 * arrays.
 */
class TouristActivity$24 extends AsyncTask {

    final TouristActivity activity;
    final String phone;
    final String countryCode;
    final String authCode;
    final String extraParam;
    final TextView targetView;

    protected String sendCaptchaInBackground(String params[]) {
        try {
            SdkComponents.api.sendSmsCode(activity.context, phone, countryCode, authCode, extraParam);
            publishProgress(new String[] {
                    "\u5DF2\u53D1\u9001\u9A8C\u8BC1\u7801"
            });
            Message msg = new Message();
            // 1002 is msgCaptchaFailed; it leaves the captcha page after a successful send.
            msg.what = 1002;
            activity.handler.sendMessage(msg);
            if(targetView == activity.usernameEdit)
                activity.countDownTimer.start();
        }
        catch(ObraTixExceptionCode e) {
            String errMsg = e.getErrorMessage();
            if(e.mCode == -105)
            {
                if(activity.toastPending)
                {
                    activity.runOnUiThread(new TouristActivity$24$1(this, errMsg));
                    activity.toastPending = false;
                }
                Message msg = new Message();
                // 1001 is msgCaptchaSent; the server asked for an image captcha.
                msg.what = 1001;
                activity.handler.sendMessage(msg);
            } else
            {
                publishProgress(new String[] {
                        (new StringBuilder()).append("\u83B7\u53D6\u9A8C\u8BC1\u7801\u5931\u8D25\uFF0C").append(errMsg).toString()
                });
            }
        }
        return null;
    }

    /**
     * Runs after every outcome: closes the dialog and re-enables the send button.
     */
    protected void onCaptchaSent(String result) {
        ProgressDialogUtils.dismiss();
        activity.sendCodeButton.setClickable(true);
    }

    protected void onCaptchaProgress(String progress[]) {
        if(progress != null)
            ToastUtils.showMessage(activity.context, progress[0]);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return sendCaptchaInBackground((String[])(String[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onCaptchaSent((String)obj);
    }

    @Override
    protected void onProgressUpdate(Object aobj[])
    {
        onCaptchaProgress((String[])(String[])aobj);
    }

    /**
     * Argument order is phone, country id, captcha code, extra argument, then the field that
     * started the send.
     */
    TouristActivity$24(TouristActivity touristactivity, String s, String s1, String s2, String s3, TextView textview) {
        super();
        activity = touristactivity;
        phone = s;
        countryCode = s1;
        authCode = s2;
        extraParam = s3;
        targetView = textview;
    }
}
