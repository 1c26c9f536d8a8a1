package com.fz.gamesdk.extend.util;

/**
 * The protocol's reply encryption: the server sends data as Base64 of XXTEA with the request's key.
 */
public class XXTEA {

    /**
     * The plain text, or null when data is not a valid cipher text for key.
     */
    public static String decryptBase64StringToString(String data, String key) {
        return org.xxtea.XXTEA.decryptBase64StringToString(data, key);
    }
}
