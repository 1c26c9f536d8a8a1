/*
 * Finds the app's channel code, keeps it in the default SharedPreferences through SPUtil, and
 * rescans the installed APK only when the APK file's modification time differs from the stored
 * one. init reads the cached code first, compares the stored modification time with the file's,
 * and only on a mismatch calls getChannelByUnzip. That method scans the APK's zip entry names and
 * passes any non-empty result on to ManifestUtil. The two validation helpers check a channel
 * string's length and characters, but init does not call them.
 */
package com.fz.gamesdk.extend.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * apk文件里的文件读取的工具类
 */
public class ReaderApk implements Const {
    private static final String TAG = "ReaderApk";

    /**
     * 初始化，读取渠道号
     *
     * @param context 上下文实例
     */
    public static String init(Context context) {
        // An empty string is the result for a null context, and also the default when no code has
        // been cached yet.
        String channelCode = "";
        if (context == null) {
            return channelCode;
        }

        // The cached code is the result whenever the APK is missing, unchanged, or fails to scan.
        channelCode = SPUtil.getSP(context, "FZG_CHANNEL_CODE2", "");
        try {
            // sourceDir is the path of the installed APK; if the package lookup throws, the outer
            // catch returns the cached code.
            File file = new File(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName() + "", 0)
                    .sourceDir);
            if (file == null || !file.exists()) {
                return channelCode;
            }

            /**
             * 如果上次读取的时间和当前apk的修改时间相同,不用执行下面的代码
             */
            String lastModified = SPUtil.getSP(context, "KEY_APK_MODIFIED_TIME",
                    "");
            LogDebugger.info(TAG, " lastModified " + lastModified);
            long lastModifyTime = file.lastModified();
            LogDebugger.info(TAG, "file " + file.getName() + " lastModified "
                    + lastModifyTime);
            // Both values are compared as strings; on first run the stored "" never equals a
            // number such as "12345", so the scan always runs once.
            if (!lastModified.equals(lastModifyTime + "")) {
                String apk = file.getAbsolutePath();
                try {
                    long start = System.currentTimeMillis();
                    final String channel = ReaderApk.getChannelByUnzip(apk);
                    LogDebugger.info(TAG, "getChannelByUnzip " + channel);
                    // An empty scan result leaves the cached code as is, so an APK with no channel
                    // entry does not erase a known channel.
                    if (!StringUtils.isNull(channel) && !channel.equals(channelCode)) {
                        channelCode = channel;
                    }

                    if (!StringUtils.isNull(channel)) {
                        ManifestUtil.setChannelCode2(channel);
                    }

                    if (context != null) {
                        // Both keys are written after every successful scan, even one that found
                        // nothing, so the same APK is not scanned again until its modification
                        // time changes.
                        SPUtil.setSP(context, "FZG_CHANNEL_CODE2", channelCode + "");
                        SPUtil.setSP(context, "KEY_APK_MODIFIED_TIME",
                                lastModifyTime + "");
                    } else {
                        ManifestUtil.setChannelCode2(channelCode);
                    }

                    LogDebugger.info(TAG, "获取渠道共用时间：" + (System.currentTimeMillis() - start));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelCode;
    }

    /**
     * 根据指定的apk文件名称来获取该apk文件的File对象
     *
     * @param fullPathApkName 全路径的apk名字
     * @return 返回文件的File对象。如果出错则返回null
     */
    private static File getApkFile(String fullPathApkName) {
        File apk = null;
        if (fullPathApkName != null && fullPathApkName.length() > 0) {
            apk = new File(fullPathApkName);
        }
        return apk;
    }

    /**
     * 检测渠道标识的长度是否合法.
     *
     * @param a_channel 标识
     * @return boolean true为合法，false为非法
     */
    public static boolean isChannelLengthLegal(String a_channel) {
        boolean ret = false;

        // Null or empty gives false; a 16-character string gives true and a 17-character one gives
        // false.
        if (a_channel != null) {
            int chLen = a_channel.length();
            //合法长度范围应该大于0且小于等于16，如果等于0则表示填的value值为空
            if (chLen > 0 && chLen <= 16) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 检测渠道标识的内容是否合法.
     *
     * @param a_channel 标识
     * @return boolean true为合法，false为非法
     */
    public static boolean isChannelCharLegal(String a_channel) {
        boolean ret = false;
        if (a_channel != null) {
            ret = true;
            // An empty string skips the loop and stays true, so length must be checked separately.
            int chLen = a_channel.length();
            for (int j = 0; j < chLen; j++) {
                char val = a_channel.charAt(j);
                ret = isCharLegal(val);
                if (!ret) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 标识的合法内容是a-z,A-Z,0-9或者等于'_'
     */
    private static boolean isCharLegal(char val) {
        // Only ASCII letters, digits and underscore pass; '-', a space or 'é' fail.
        if ((val >= '0' && val <= '9') || (val >= 'a' && val <= 'z')
                || (val >= 'A' && val <= 'Z') || (val == '_')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Seeks the channel in the names of the entries under the 'META-INF' directory.
     *
     * @param a_apkPath Apk file path
     * @return Channel string (the part after the last '_' of the entry name,
     *         or an empty string if no matching entry is found)
     */
    public static String getChannelByUnzip(String a_apkPath) {
        // Stays empty if the zip cannot be opened or no entry matches, which makes the method
        // return "".
        String channelString = "";

        ZipFile zipfile = null;
        String channelTag = "META-INF/fzchannel";
        try {
            zipfile = new ZipFile(a_apkPath);
            // Fetch the meta in file
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                // This matches channelTag anywhere in the entry name. The first match in the zip's
                // entry order wins, and later entries are ignored.
                if (name.indexOf(channelTag) > -1) {
                    channelString = name;
                    LogDebugger.info(TAG, "found channel " + channelString);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the zip handle even when reading the entries throws.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // For an entry "META-INF/fzchannel_abc123" this yields "abc123"; a matching name with no
        // underscore yields "".
        int start = channelString.lastIndexOf("_");
        if (start > -1) {
            return channelString.substring(start + 1);
        }

        return "";
    }
}
