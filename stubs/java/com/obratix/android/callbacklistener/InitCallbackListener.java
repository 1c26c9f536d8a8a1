/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
