/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class ProgressDialogUtils {
    private static ProgressDialog dialog;

    public static void show(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        dismiss();
        dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
