/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.dc;

import android.content.Context;

import com.obratix.android.dc.domain.model.DataParamsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The channel's play-data collection; here each event is recorded in events.
 */
public class DataCollect {
    private static final DataCollect INSTANCE = new DataCollect();
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    public void dCInit(Context context, DataParamsModel params) {
        events.add("init " + params.getMerchant_id() + " " + params.getApp_id() + " " + params.getServer_id()
                + " " + params.getUid());
    }

    public void appOnline() {
        events.add("online");
    }

    public void appOffline() {
        events.add("offline");
    }

    public void appDestory() {
        events.add("destroy");
    }
}
