/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports account events to the channel; here each report is recorded in reports.
 */
public class AccountReporter {
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public AccountReporter(Context context) {
    }

    public AccountReporter(Context context, String serverId, String merchantId, String appId, String extra,
                           String sdkVersion, String deviceId, String channel, String gameVersion) {
    }

    public void reportLogin(int status, String username, int errCode) {
        reports.add("login " + status + " " + username + " " + errCode);
    }

    public void reportUpgrade(int status, String username, int errCode) {
        reports.add("upgrade " + status + " " + username + " " + errCode);
    }
}
