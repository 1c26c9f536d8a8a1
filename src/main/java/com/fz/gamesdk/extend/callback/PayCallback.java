package com.fz.gamesdk.extend.callback;

import android.content.Context;

/**
 * Pay result: code 0 paid, -1 failed, 1 unknown; pJsonStr is the order data the server gave.
 */
public interface PayCallback {
    void onPayFinish(Context context, int code, String msg, String pJsonStr);
}
