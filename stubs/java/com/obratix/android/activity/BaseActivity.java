/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.obratix.android.api.AccountServer;
import com.velrevex.sk.bilibili.R;

public class BaseActivity extends Activity {

    /** Shows the user agreement. */
    protected void showAgreement() {
        new AlertDialog.Builder(this).setTitle(R.string.obratix_agreement_title)
                .setMessage(R.string.obratix_agreement_text).setPositiveButton("确定", null).show();
    }

    /** Gets a new image captcha from the sign-in service and shows it in view. */
    protected void doGetCaptcha(ImageView view) {
        String code = AccountServer.get().newCaptcha();
        Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 236, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(20, 40, 90));
        paint.setTextSize(40);
        canvas.drawText(code, 20, 45, paint);
        view.setImageBitmap(bitmap);
    }
}
