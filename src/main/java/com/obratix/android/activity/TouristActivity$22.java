/*
 * Captcha image handler built on SingleClickListener. Its click method fetches a new captcha into
 * captchaImage through doGetCaptcha.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.InputUtils;

class TouristActivity$22 extends InputUtils.SingleClickListener
{

    final TouristActivity activity;

    @Override
    public void click(View view)
    {
        activity.doGetCaptcha(activity.captchaImage);
    }

    TouristActivity$22(TouristActivity activity)
    {
        super();
        this.activity = activity;
    }
}
