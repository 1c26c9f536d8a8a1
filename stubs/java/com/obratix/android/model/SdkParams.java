/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.model;

/**
 * The game's channel settings, filled by ObraTix.initialize and by TouristActivity's extras.
 */
public class SdkParams {
    public static String appId;
    public static String channel;
    public static String serverId;
    public static String merchantId;
    public static String key;
    public static String appKey;
    public static String sdkVersion = "1.0.0";
    public static String deviceId;
    public static String gameVersion;
}
