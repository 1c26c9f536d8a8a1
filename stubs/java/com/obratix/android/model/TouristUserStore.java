/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's tourist account in the app's preferences.
 */
public class TouristUserStore {
    private final SharedPreferences prefs;

    public TouristUserStore(Context context) {
        prefs = context.getSharedPreferences("obratix_tourist", Context.MODE_PRIVATE);
    }

    /**
     * The stored tourist, or null when there is none.
     */
    public TouristUserParceable getTouristUser() {
        if (!prefs.contains("uid")) {
            return null;
        }
        TouristUserParceable user = new TouristUserParceable();
        user.uid = prefs.getLong("uid", 0);
        user.nickname = prefs.getString("nickname", "");
        user.access_token = prefs.getString("access_token", "");
        user.expire_in = prefs.getLong("expire_in", 0);
        return user;
    }

    public void save(TouristUserParceable user) {
        prefs.edit().putLong("uid", user.uid).putString("nickname", user.nickname)
                .putString("access_token", user.access_token).putLong("expire_in", user.expire_in).commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
