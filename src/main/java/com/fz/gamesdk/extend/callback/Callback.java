package com.fz.gamesdk.extend.callback;

import java.util.Map;

/**
 * Result of an SDK call: code 0 is success, -1 failure; data holds the answer's fields.
 */
public interface Callback {
    void callback(int code, String msg, Map data);
}
