package com.fz.gamesdk.extend.callback;

public interface QuitCallback {
    void onQuit();

    void onCancel();
}
