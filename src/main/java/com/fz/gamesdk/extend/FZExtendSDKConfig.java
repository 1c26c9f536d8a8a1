/*
 * Keeps SDK-wide settings and device facts in static fields that any code can read without an
 * instance. init(Context) fills in the screen size, using the real display size when
 * isAllScreenDevice finds a tall aspect ratio. It then caches the device id, game id and MAC
 * address, and calls ManifestUtil.init last. The context-free getters only return what is already
 * cached, so they give an empty string until init or a context getter has run. The game id is also
 * persisted through SPUtil under KEY_SDK_GAMEID, which lets getGAMEID(Context) restore it when the
 * field is empty.
 */
package com.fz.gamesdk.extend;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fz.gamesdk.extend.util.IMEIUtil;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.PhoneUtils;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

public class FZExtendSDKConfig {

    public final static String SDK_VERSION = "1.5.2";

    public final static boolean sendReportWhenCrash = true;

    /**
     * 项目中接口请求的域名
     * <p/>
     * 目前有两个版本：
     * 1.test版本是测试服务器域名
     * 2.release版本是正式服务器域名
     */
    public final static String WEB_DOMAIN_TEST = "http://app-sdk-test.example";
    public final static String WEB_DOMAIN_RELEASE = "http://app-sdk.example";

    public final static String KEY_CHANNEL_CODE = "FZG_CHANNEL_CODE";
    public final static String KEY_CHANNEL_CODE2 = "FZG_CHANNEL_CODE2";//其它游戏的渠道,这里来定义
    public final static String KEY_OTHER_GAME_ID = "FZG_OTHER_GAME_ID";//其它游戏id,这里来定义
    public final static String KEY_OTHER_GAME_KEY = "FZG_OTHER_GAME_KEY";//其它游戏渠道key,这里来定义

    public static boolean showDebugLog = false;//是否显示开发环境日志

    /**
     * Starts as the release domain. It is not final, so it can be reassigned at runtime, for
     * example to WEB_DOMAIN_TEST.
     */
    public static String WEB_DOMAIN = WEB_DOMAIN_RELEASE;

    /**
     * These caches begin empty. DEVICE_ID and GAME_ID are loaded only while still empty, while
     * PHONE_MAC is overwritten on every getPhoneMac(Context) call.
     */
    public static String GAME_ID = "";
    public static String DEVICE_ID = "";
    public static String PHONE_MAC = "";
    public static String TOKEN = "";

    //屏幕宽高
    public static int screenW = 200;
    public static int screenH = 200;


    /**
     * A null context leaves every field untouched.
     */
    public static void init(Context _ctx) {

        if (_ctx != null) {
            int width, height;
            DisplayMetrics dm =_ctx.getResources().getDisplayMetrics();
           width = dm.widthPixels;
           height = dm.heightPixels;

            //全面屏使用实际的屏幕尺寸
            if (isAllScreenDevice(_ctx)) {
                // Resource display metrics can leave out system decoration areas, so tall screens
                // take the full physical size from getRealSize instead.
                WindowManager windowManager = (WindowManager) _ctx.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                //获取实际的屏幕尺寸
                display.getRealSize(point);
               width = point.x;
               height = point.y;
            }

            screenW = width;
            screenH = height;

            // Device id and game id are fetched only if not yet cached, but the MAC is read again
            // on every init.
            getDeviceId(_ctx);
            getGAMEID(_ctx);

            getPhoneMac(_ctx);

            ManifestUtil.init(_ctx);

        }
    }

    /**
     * 是否全面屏
     *
     * @param context
     * @return
     */
    public static boolean isAllScreenDevice(Context context) {
        // The result stays false below Lollipop or when no WindowManager is available.
        boolean mIsAllScreenDevice = false;
            //No special treatment is required for low version systems
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                mIsAllScreenDevice = false;
            } else {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    Point point = new Point();
                    display.getRealSize(point);
                    float width, height;
                    // Sorting the sides makes the ratio independent of orientation. Both 2340x1080
                    // and 1080x2340 give 2340/1080 ≈ 2.17, which passes the 1.97 test, while
                    // 1920x1080 gives ≈ 1.78, which fails.
                    if (point.x < point.y) {
                        width = point.x;
                        height = point.y;
                    } else {
                        width = point.y;
                        height = point.x;
                    }
                    if (height / width >= 1.97f){
                        //Considered full screen device
                        mIsAllScreenDevice = true;
                    } else {
                        //Not considered a full screen device
                        mIsAllScreenDevice = false;
                    }
                }
            }
        return mIsAllScreenDevice;
    }

    /**
     * 获得Phome MAC
     *
     * @return
     */
    public static String getPhoneMac(Context _ctx) {
        if (_ctx == null) {
            return "";
        }
        // Unlike getDeviceId, this overwrites the cached MAC on every call.
        PHONE_MAC = PhoneUtils.getMacAddressFromIp(_ctx);
        return PHONE_MAC;
    }

    /**
     * 获得Phome MAC
     *
     * @return
     */
    public static String getPhoneMac() {
        if (StringUtils.isNull(PHONE_MAC)) {
            return "";
        }
        return PHONE_MAC;
    }


    /**
     * 获得设备唯一编号
     *
     * @param _ctx
     * @return
     */

    public static String getDeviceId(Context _ctx) {
        if (_ctx == null) {
            return "";
        }
        // The id is computed once and reused on every later call.
        if (StringUtils.isNull(DEVICE_ID)) {
            DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(_ctx);
        }
        return DEVICE_ID;
    }

    /**
     * 获得设备唯一编号
     *
     * @return
     */
    public static String getDeviceId() {
        if (StringUtils.isNull(DEVICE_ID)) {
            return "";
        }
        return DEVICE_ID;
    }


    /**
     * 全局变量,获得游戏ID
     */


    public static String getGAMEID() {
        return getGAMEID(null);
    }

    /**
     * 全局变量,获得游戏ID
     */


    public static String getGAMEID(Context mCtx) {

        // The stored value is read only when the field is empty and a context is given.
        // getGAMEID() passes null, so it just returns the field.
        if (StringUtils.isNull(GAME_ID) && mCtx != null) {
            GAME_ID = SPUtil.getSP(mCtx, "KEY_SDK_GAMEID", "");
        }
        return GAME_ID;
    }


    /**
     * 全局变量,设置游戏ID
     *
     * @param gameid
     */
    public static void setGAMEID(Context mCtx, String gameid) {
        // An empty id or a null context is ignored, leaving both the field and the stored value as
        // they were.
        if (StringUtils.isNull(gameid) || mCtx == null) {
            return;
        }
        GAME_ID = gameid;
        SPUtil.setSP(mCtx, "KEY_SDK_GAMEID", gameid);
    }


}
