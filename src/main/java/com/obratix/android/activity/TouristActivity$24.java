/*
 * Background task that requests an SMS code with a phone, country, captcha and extra value fixed
 * at construction. The request runs in sendCodeInBackground. Progress strings become toasts on the
 * UI thread, and completion dismisses the progress dialog and re-enables the send button. A
 * successful send posts msgCodeSent and may start the countdown. Error -105 posts
 * msgCaptchaRequired instead.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.SdkComponents;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.utils.ProgressDialogUtils;
import com.obratix.android.utils.ToastUtils;

/**
 * Untyped AsyncTask for the SMS code send. The overrides below cast the Object arrays to String
 * arrays.
 */
class TouristActivity$24 extends AsyncTask {

    final TouristActivity activity;
    final String phone;
    final String countryCode;
    final String captchaCode;
    final String extraParam;
    final TextView targetView;

    protected String sendCodeInBackground(String params[]) {
        try {
            SdkComponents.api.sendSmsCode(activity.context, phone, countryCode, captchaCode, extraParam);
            // publishProgress hands the text to onProgressUpdate, which runs on the UI thread
            // where toasts can be shown.
            publishProgress(new String[] {
                    "\u5DF2\u53D1\u9001\u9A8C\u8BC1\u7801"
            });
            Message msg = new Message();
            // It leaves the captcha page after a successful send.
            msg.what = activity.msgCodeSent;
            activity.handler.sendMessage(msg);
            // The check is by reference: the countdown starts only when the target is the
            // activity's own usernameEdit field.
            if(targetView == activity.usernameEdit)
                activity.countDownTimer.start();
        }
        catch(ObraTixExceptionCode e) {
            String errMsg = e.getErrorMessage();
            if(e.mCode == -105)
            {
                // toastPending is set when the captcha page is shown and cleared here, so repeated
                // -105 replies toast the server message only once.
                if(activity.toastPending)
                {
                    activity.runOnUiThread(new TouristActivity$24$1(this, errMsg));
                    activity.toastPending = false;
                }
                Message msg = new Message();
                // The server asked for an image captcha.
                msg.what = activity.msgCaptchaRequired;
                activity.handler.sendMessage(msg);
            } else
            {
                // Any error other than -105 is shown as a toast that includes the server's
                // message, and the page does not change.
                publishProgress(new String[] {
                        "\u83B7\u53D6\u9A8C\u8BC1\u7801\u5931\u8D25\uFF0C" + errMsg
                });
            }
        }
        // The result is always null. onPostExecute still runs, and that is where the send button
        // is restored.
        return null;
    }

    protected void onSendFinished(String result) {
        ProgressDialogUtils.dismiss();
        activity.sendCodeButton.setClickable(true);
    }

    protected void onSendProgress(String progress[]) {
        // Only the first string of each progress batch is shown.
        if(progress != null)
            ToastUtils.showMessage(activity.context, progress[0]);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return sendCodeInBackground((String[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onSendFinished((String)result);
    }

    @Override
    protected void onProgressUpdate(Object values[])
    {
        onSendProgress((String[])values);
    }

    /**
     * The values are fixed here, and sendCodeInBackground never reads the params passed to
     * execute.
     */
    TouristActivity$24(TouristActivity activity, String phone, String countryCode, String captchaCode, String extraParam, TextView targetView) {
        super();
        this.activity = activity;
        this.phone = phone;
        this.countryCode = countryCode;
        this.captchaCode = captchaCode;
        this.extraParam = extraParam;
        this.targetView = targetView;
    }
}
