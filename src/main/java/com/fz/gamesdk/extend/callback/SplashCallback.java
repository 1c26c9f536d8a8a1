package com.fz.gamesdk.extend.callback;

public interface SplashCallback {
    void onSuccess();

    void onFailed();
}
