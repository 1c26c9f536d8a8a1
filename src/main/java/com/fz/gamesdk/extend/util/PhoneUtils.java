package com.fz.gamesdk.extend.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneUtils {

    /**
     * MAC address of the first network interface that has one and is up, as "aa:bb:cc:dd:ee:ff";
     * "" when there is none.
     */
    public static String getMacAddressFromIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
        return "";
    }
}
