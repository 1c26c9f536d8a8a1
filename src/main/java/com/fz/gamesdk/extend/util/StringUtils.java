package com.fz.gamesdk.extend.util;

public class StringUtils {

    /**
     * True for null, "" and text of only spaces.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The number in str, or fallback when str is not a whole number.
     */
    public static int str2Int(String str, int fallback) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static long str2Long(String str, long fallback) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
