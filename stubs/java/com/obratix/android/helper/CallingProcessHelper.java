/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.helper;

import android.app.Activity;

import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkComponents;
import com.obratix.android.api.AccountServer;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a page's JSON result to the process waiting for it: the result goes in results under its
 * pid, then the pid's lock is notified.
 */
public class CallingProcessHelper {
    public static final Map<Integer, String> results = new ConcurrentHashMap<Integer, String>();
    public static final Map<Integer, Integer> locks = new ConcurrentHashMap<Integer, Integer>();

    public CallingProcessHelper(Activity activity) {
    }

    /**
     * Logs the phone account in and hands its login result, or the refusal, to pid.
     */
    public void login(int pid, String username, String password) {
        JSONObject result;
        try {
            ObraTixAuth auth = AccountServer.get().login(username, password);
            SdkComponents.accounts.saveAuth(auth, username, password);
            result = loginResult(auth);
        } catch (ObraTixExceptionCode e) {
            result = failure(e.mCode, e.getErrorMessage());
        }
        deliver(pid, result);
    }

    public void logout(int pid) {
        deliver(pid, failure(6002, ErrorMessages.getMessage(6002)));
    }

    static JSONObject loginResult(ObraTixAuth auth) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "1");
            result.put("uid", String.valueOf(auth.uid));
            result.put("username", auth.username);
            result.put("nickname", auth.nickname);
            result.put("access_token", auth.access_token);
            result.put("expire_times", String.valueOf(auth.expire_in));
            result.put("refresh_token", auth.refresh_token);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return result;
    }

    static JSONObject failure(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("error_code", code);
            result.put("error_msg", message);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return result;
    }

    static void deliver(int pid, JSONObject result) {
        results.put(pid, result.toString());
        Integer lock = locks.get(pid);
        if (lock != null) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
