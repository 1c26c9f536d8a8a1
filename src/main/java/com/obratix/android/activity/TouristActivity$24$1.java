/*
 * Runnable that shows a stored message as a toast using the owning task's activity context. This
 * lets a background thread post the toast to the UI thread.
 */
package com.obratix.android.activity;

import com.obratix.android.utils.ToastUtils;

class TouristActivity$24$1 implements Runnable {

    final TouristActivity$24 task;
    final String message;

    @Override
    public void run() {
        ToastUtils.show(task.activity.context, message);
    }

    TouristActivity$24$1(TouristActivity$24 task, String message) {
        super();
        this.task = task;
        this.message = message;
    }
}
