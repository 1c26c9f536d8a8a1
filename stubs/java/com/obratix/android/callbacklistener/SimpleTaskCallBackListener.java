/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

/**
 * Answer of an account task, delivered on the main thread: onFailed gets e_code and message.
 */
public abstract class SimpleTaskCallBackListener {
    public SimpleTaskCallBackListener(Context context) {
    }

    public abstract void onSuccess(Bundle data);

    public abstract void onFailed(Bundle data);
}
