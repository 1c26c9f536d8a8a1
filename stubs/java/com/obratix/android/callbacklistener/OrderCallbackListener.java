/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, ObraTixError error);

    void onError(String outTradeNo, ObraTixError error);
}
