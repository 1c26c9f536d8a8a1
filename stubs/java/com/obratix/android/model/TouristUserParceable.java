/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.model;

/**
 * The device's tourist account as the sign-in service gave it.
 */
public class TouristUserParceable {
    public long uid;
    public String nickname;
    public String access_token;
    public long expire_in;
}
