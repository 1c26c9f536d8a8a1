package com.fz.gamesdk.extend.callback;

import java.util.Map;

/**
 * Login result: code 0 with userid, token and channel in data; -1 with the reason in msg.
 */
public interface LoginCallback {
    void callback(int code, String msg, Map data);
}
