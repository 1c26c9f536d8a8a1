package com.fz.gamesdk.extend.util;

import android.util.Log;

import com.fz.gamesdk.extend.FZExtendSDKConfig;

/**
 * SDK logging; writes only while FZExtendSDKConfig.showDebugLog is set.
 */
public class LogDebugger {
    private static final String TAG = "FZExtendSDK";

    public static void println(String msg) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.i(tag, "" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.e(tag, "" + msg);
        }
    }

    public static void exception(String msg) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void exception(Exception e) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.e(TAG, "" + e, e);
        }
    }
}
