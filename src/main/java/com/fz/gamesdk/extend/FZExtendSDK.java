/*
 * Connects a game to the ObraTix SDK and to a game backend reached over HTTP POST. registerGame
 * initialises ObraTix with IDs from manifest meta-data. showLoginView runs the ObraTix login and
 * then trades its access token for a backend token. showPayView creates an order on the backend
 * and passes its signed data to ObraTix pay. The singleton holds state that these calls share: the
 * main-thread handler and init callback set by registerGame, the ObraTix uid and name, the backend
 * user id, token and online percentage, and the role name used as the pay nickname. Most results
 * reach the game on the main thread through that handler, with code 0 for success and -1 for
 * failure, so registerGame has to run first.
 */
package com.fz.gamesdk.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.domain.model.DataParamsModel;
import com.obratix.android.utils.LogUtils;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;
import com.fz.gamesdk.extend.util.ExceptionHandler;
import com.fz.gamesdk.extend.util.FileUtil;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FZExtendSDK {
    final String TAG = "FZExtendSDK";
    /**
     * The single shared instance. getInstance creates it lazily and returns it to every later
     * caller.
     */
    static FZExtendSDK sdk;

    boolean isLogin = false;
    public final static String SCREEN_LANDSCAPE = "landscape"; //横屏
    public final static String SCREEN_PORTRAIT = "portrait"; //竖屏
    String screenOrientation = SCREEN_LANDSCAPE; //默认横屏

    /**
     * Creates the instance on the first call and returns the same object afterwards. This is how
     * state stored during registration and login stays visible to later pay, role and heartbeat
     * calls.
     */
    public static FZExtendSDK getInstance() {
        if (sdk == null) {
            sdk = new FZExtendSDK();
        }
        return sdk;
    }

    /**
     * Call this before login, pay, switching or quitting, because it creates the handler those
     * calls post their results to. Calling it again replaces both the handler and initCallback.
     * The screenOrientation argument is only stored here.
     */
    public void registerGame(Activity act, String game_id, String screenOrientation, final InitCallback callback){
        // Turns debug logging on every time the game registers, whatever the earlier setting was.
        FZExtendSDKConfig.showDebugLog = true;
        FZExtendSDKConfig.init(act);
        FZExtendSDKConfig.setGAMEID(act, game_id);
        this.screenOrientation  = screenOrientation;

        // Bound to the main looper, so ObraTix and network callbacks reach the game's callbacks on
        // the UI thread whatever thread they arrive on.
        handler = new Handler(Looper.getMainLooper());
        initCallback = callback;

        // Prefixing "" turns a missing meta-data value into the text "null" rather than a null
        // reference. For example, an absent FZG_OTHER_GAME_KEY is passed to initialize as "null".
        String appid = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_ID");
        String app_key = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_KEY");
        String merchant_id = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_MERCHANT_ID");
        String server_id = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_SERVER_ID");

        LogDebugger.println("appid "+appid+" "+merchant_id+" "+server_id);
        // The first argument is the literal true. The two listeners below report init success or
        // failure and an exit to the same initCallback.
        ObraTix.initialize(true,act,merchant_id,appid,server_id,app_key,new InitCallbackListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    public void run() {
                        if (initCallback != null) {
                            initCallback.onSuccess();
                        }
                    };
                });
            }
            @Override
            public void onFailed() {
                handler.post(new Runnable() {
                    public void run() {
                        if (initCallback != null) {
                            initCallback.onFailed();
                        }
                    };
                });
            }
        }, new ExitCallbackListener() {
            // An exit raised from the ObraTix side reaches the game through the same onFailed that
            // a failed init uses.
            @Override
            public void onExit() {
                handler.post(new Runnable() {
                    public void run() {
                        if (initCallback != null) {
                            initCallback.onFailed();
                        }
                    };
                });
            }
        });
    }

    /**
     * Payload from the most recent createorder response. It is handed back in every pay result,
     * and each new order overwrites it.
     */
    String order_data;

    /**
     * userName and uid come from the ObraTix login, and nickname comes from setRoleInfo. All three
     * are later passed as arguments to ObraTix pay.
     */
    String userName = "";
    String uid = "";
    String nickname = "";

    /**
     * Empties the stored online-time total, so the first addGameTime after this login starts
     * counting from its parse fallback of 0.
     */
    void initLogin(Activity act){

        SPUtil.setSP(act, "FZ_KEY_USER_ONLINE_TIME", "");
    }

    /**
     * Clears the backend user id and token. After this, addGameTime returns without reporting, and
     * new requests carry an empty token until the next backend login.
     */
    void loginOut(){
        fzUserId = "";
        FZExtendSDKConfig.TOKEN = "";
    }
    Activity activity;

    LoginCallback loginCallback;
    /**
     * Login happens in two stages. ObraTix login supplies uid, username and an access token, and
     * doSDKLogin exchanges these with the backend. The game's callback receives success only after
     * the backend replies. An ObraTix failure or error reports -1 with the ObraTix message.
     */
    public void showLoginView(final Activity act, final LoginCallback callback) {

        this.activity = act;
        this.loginCallback = callback;

        initLogin(act);
        ObraTix.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                LogUtils.d("onSuccess");
                // uid is kept as a string. Pay parses it to an int, passing 1 as the fallback
                // argument.
                uid = data.getString("uid");

                userName = data.getString("username");

                // 以下参数，如果有需要，可以进行处理。
                String access_token = data.getString("access_token");
                // These three values are read and then discarded. Only uid, username and
                // access_token are used.
                data.getString("expire_times");
                data.getString("refresh_token");
                data.getString("nickname");

                // Runs on whatever thread ObraTix delivers its login result on. The network
                // request itself is asynchronous.
                doSDKLogin(access_token, uid);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                LogUtils.d("onFailed\n" +
                        "ErrorCode : " + obraTixError.getErrorCode() + "\n" +
                        "ErrorMessage : " + obraTixError.getErrorMessage());
                // onFailed and onError are handled the same way. Both send -1 and the message,
                // with "" prepended so a null message becomes "null".
                final String msg = obraTixError.getErrorMessage();
                handler.post(new Runnable() {
                    public void run() {
                        if (loginCallback != null) {
                            loginCallback.callback(-1, ""+msg, null);
                        }
                    };
                });
            }
            @Override
            public void onError(ObraTixError obraTixError) {
                LogUtils.d("onError\n" +
                        "ErrorCode : " + obraTixError.getErrorCode() + "\n" +
                        "ErrorMessage : " + obraTixError.getErrorMessage());
                final String msg = obraTixError.getErrorMessage();
                handler.post(new Runnable() {
                    public void run() {
                        if (loginCallback != null) {
                            loginCallback.callback(-1, ""+msg, null);
                        }
                    };
                });
            }
        });
    }

    /**
     * Does nothing at all when callback is null. Otherwise it builds the splash dialog on the UI
     * thread and clears the dialog's static hasShowDialog flag just before showing it.
     */
    public void showSplashView(final Activity act, final SplashCallback callback) {
        if (callback != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashBilbilDialog mSplashDialog;
                    mSplashDialog = new SplashBilbilDialog(act,
                            ResourceUtil.getStyleId(act, "fzg_style_dialog_login"), callback);
                    SplashBilbilDialog.hasShowDialog = false;
                    mSplashDialog.show();
                }
            });
        }
    }

    PayCallback mPayCallback;

    /**
     * Payment takes two steps. The backend createorder call returns order_data and a signed
     * order_info, and their fields then drive ObraTix pay. The caller's money is sent only to the
     * backend. Any JSON build failure leaves pStr as "", and that empty body is still posted.
     */
    public void showPayView(final Activity act, final String orderId, final String pId, final String pName, final String money
            , final String extInfo, final PayCallback callback) {
        this.mPayCallback = callback;
        this.activity = act;
        String pStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("gameId", FZExtendSDKConfig.getGAMEID());
            json.put("channelCode", ManifestUtil.getChannelCode());
            json.put("token", ""+FZExtendSDKConfig.TOKEN);
            json.put("gameOrderId", ""+orderId);
            json.put("gorderPid", ""+pId);
            json.put("pName", pName);
            json.put("money", money);
            json.put("extInfo",""+extInfo);
            // sysTime is in whole seconds. For example, 12345678 ms divided by 1000 gives "12345".
            json.put("sysTime", ""+System.currentTimeMillis()/1000);

            pStr = json.toString();
        }catch (Exception ex){

        }
        RequestExecutor.doAsync(new PostRequest(getSdkDomain()+"/sdk/channel/createorder", pStr){
            @Override
            protected void onSuccess(final Map retData) {
                // If data is empty, nothing happens and the game's PayCallback is never called for
                // this order.
                String dataStr = (String) retData.get("data");
                if (!StringUtils.isNull(dataStr)) {
                    order_data = JsonUtils.getValue(dataStr, "order_data");
                    String order_info = JsonUtils.getValue(dataStr, "order_info");
                    // orderid, order_sign, prodName, money and notifyUrl are nested inside
                    // order_info, which is itself a JSON string within data.
                    String orderid = JsonUtils.getValue(order_info, "orderid");
                    String order_sign = JsonUtils.getValue(order_info, "order_sign");
                    String prodName = JsonUtils.getValue(order_info, "prodName");
                    String money = JsonUtils.getValue(order_info, "money");
                    String notifyUrl = JsonUtils.getValue(order_info, "notifyUrl");

                    String server_id = ""+ManifestUtil.getMetaData(activity,"FZG_OTHER_GAME_SERVER_ID");
                    // The money here is the local value parsed from the server response, which
                    // shadows the method parameter. It is passed for both amount arguments, with 1
                    // as the parse fallback. prodName fills all three product text arguments.
                    ObraTix.getInstance().pay(StringUtils.str2Int(uid, 1), userName, nickname,
                            server_id, StringUtils.str2Int(money, 1), StringUtils.str2Int(money, 1), orderid,
                            prodName, prodName, prodName,
                            notifyUrl,
                            order_sign,
                            new OrderCallbackListener() {
                                @Override
                                public void onSuccess(String out_trade_no, String bs_trade_no) {
                                    LogDebugger.println("支付成功 onSuccess");
                                    handler.post(new Runnable() {
                                        public void run() {
                                            if (mPayCallback != null) {
                                                // Success reports code 0 along with the order_data
                                                // saved from the createorder response.
                                                mPayCallback.onPayFinish(activity, 0, "支付成功", order_data);
                                            }
                                        };
                                    });
                                }

                                @Override
                                public void onFailed(String out_trade_no, ObraTixError obraTixError) {
                                    LogUtils.d("onFailed\n" +
                                            "payOutTradeNo: " + out_trade_no + "\n" +
                                            "ErrorCode : " + obraTixError.getErrorCode() + "\n" +
                                            "ErrorMessage : " + obraTixError.getErrorMessage());
                                    // The message joins the error code and text with a space. For
                                    // example, code 5 with text "timeout" becomes "5 timeout".
                                    final String msg = obraTixError.getErrorCode() + " " + obraTixError.getErrorMessage();
                                    handler.post(new Runnable() {
                                        public void run() {
                                            if (mPayCallback != null) {
                                                mPayCallback.onPayFinish(activity, -1, msg, order_data);
                                            }
                                        };
                                    });
                                }

                                @Override
                                public void onError(String out_trade_no, ObraTixError obraTixError) {
                                    LogUtils.d("onError\n" +
                                            "payOutTradeNo: " + out_trade_no + "\n" +
                                            "ErrorCode : " + obraTixError.getErrorCode() + "\n" +
                                            "ErrorMessage : " + obraTixError.getErrorMessage());
                                    final String msg = obraTixError.getErrorCode() + " " + obraTixError.getErrorMessage();
                                    handler.post(new Runnable() {
                                        public void run() {
                                            if (mPayCallback != null) {
                                                mPayCallback.onPayFinish(activity, -1, msg, order_data);
                                            }
                                        };
                                    });
                                }
                            });
                }
            }

            // Used when the createorder request fails. The server's msg is used if it is present,
            // otherwise a fixed network-error text. The data argument is "" because no order
            // exists yet.
            @Override
            protected void onFailure(final Map errData) {
                String msg = "";
                if (errData != null && !StringUtils.isNull((String)errData.get("msg"))) {
                    msg = (String)errData.get("msg");
                } else {
                    msg = "无法连接服务器，请检查网络设置。";
                }
                final String fmsg = msg;
                handler.post(new Runnable() {
                    public void run() {
                        if (mPayCallback != null) {
                            mPayCallback.onPayFinish(activity, -1, fmsg, "");
                        }
                    };
                });
            }
        });
    }

    /**
     * Reports role details to ObraTix and to the backend. createRole runs only when roleName
     * differs from the last saved name: with "A" saved, "A" is skipped, while "B" calls createRole
     * and saves "B". notifyZone runs on every call. The result of the setarea request is only
     * logged.
     */
    public void setRoleInfo(Activity act, final String roleId, final String roleName, final String serviceAreaId,
                            final String serviceAreaName, final String roleLevel){
        String appid = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_ID");
        String merchant_id = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_MERCHANT_ID");
        String server_id = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_SERVER_ID");
        String server_name = ""+ManifestUtil.getMetaData(act,"FZG_OTHER_GAME_SERVER_NAME");

        String lastRoleName = SPUtil.getSP(act, "fz_game_roleName", "");
        if (!StringUtils.isNull(roleName)) {
            if (!lastRoleName.equals(roleName)) {
                ObraTix.getInstance().createRole(""+roleName, ""+roleId);
                SPUtil.setSP(act, "fz_game_roleName", ""+roleName);
            }
        }
        // Uses the manifest server id and name, not the serviceAreaId or serviceAreaName
        // arguments.
        ObraTix.getInstance().notifyZone(server_id, server_name, ""+roleId, ""+roleName);

        // Data collection is initialised only when an ObraTix login has already set uid.
        if(!StringUtils.isNull(uid)){
            DataParamsModel dataParamsModel = new DataParamsModel();
            dataParamsModel.setMerchant_id(merchant_id);
            dataParamsModel.setApp_id(appid);
            dataParamsModel.setServer_id(server_id);
            dataParamsModel.setUid(uid);
            DataCollect.getInstance().dCInit(act, dataParamsModel);
        }
        // Stored so that the next showPayView passes the role name as its nickname.
        this.nickname = roleName;

        String pStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("gameId", FZExtendSDKConfig.getGAMEID());
            json.put("channelCode", ManifestUtil.getChannelCode());
            json.put("token", ""+FZExtendSDKConfig.TOKEN);
            json.put("roleId", ""+roleId);
            json.put("roleName", roleName);
            json.put("serviceAreaId", ""+serviceAreaId);
            json.put("serviceAreaName", serviceAreaName);
            json.put("roleLevel", roleLevel);
            json.put("sysTime", ""+System.currentTimeMillis()/1000);

            pStr = json.toString();
        }catch (Exception ex){

        }
        RequestExecutor.doAsync(new PostRequest(getSdkDomain()+"/sdk/channel/setarea", pStr){
            @Override
            protected void onSuccess(final Map retData) {
                LogDebugger.println("setarea onSuccess");
            }

            @Override
            protected void onFailure(final Map errData) {
                LogDebugger.println("setarea onFailure");
            }
        });
    }

    Callback switchCallback;

    /**
     * The Activity argument is not used. Only the callback is stored, and switchAccount later
     * invokes it.
     */
    public void setSwitchAccountCallback(Activity act, Callback callback) {
        this.switchCallback = callback;
    }

    /**
     * Clears the backend session locally and then tells the game with code 0. No ObraTix call is
     * made here.
     */
    public void switchAccount(Activity act) {
        loginOut();

        handler.post(new Runnable() {
            public void run() {
                if (switchCallback != null) {
                    switchCallback.callback(0, "", null);
                }
            };
        });
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed without pressing a button. Quit clears
     * the session and calls onQuit. Cancel calls onCancel.
     */
    public void showOutView(Activity act, final QuitCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请确认");
        builder.setMessage("确定要退出吗？");
        builder.setCancelable(false);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            loginOut();
                            if(callback != null){
                                callback.onQuit();
                            }else{
                                // With no callback, the process kills itself and exits. Nothing
                                // runs after these two lines.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        };
                    });
                }catch (Exception e){
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            if(callback != null){
                                callback.onCancel();
                            }
                        };
                    });
                }catch (Exception e){
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // MD5 of a file in the native library directory, or of the APK when that directory is missing
    public static String getFileMD5(Activity act, String filename) {
        String md5 = "";
        try {
            // Hashes the named file inside the native library directory. The APK at sourceDir is
            // hashed only when that directory does not exist.
            File file = new File(act.getPackageManager().getApplicationInfo(""+act.getPackageName(), 0).nativeLibraryDir);
            long time = System.currentTimeMillis();
            if (file != null && file.exists()) {
                File mdFile = new File(file, filename);
                md5 = FileUtil.getFileMD5(mdFile);
            } else {
                File sFile = new File(act.getPackageManager().getApplicationInfo(""+act.getPackageName(), 0).sourceDir);
                md5 = FileUtil.getFileMD5(sFile);
            }
            LogDebugger.println("getFileMD5共用时间："+(System.currentTimeMillis() - time));
        }catch (Exception e){
        }
        return md5;
    }

    /**
     * Both values are set by the backend login. fzUserId also acts as the "logged in" check in
     * addGameTime.
     */
    String fzUserId = "";
    String fzOnline_up_percent = "";
    /**
     * Adds beatTime to a stored running total and reports it to the backend for a sampled share of
     * users. The return value is the literal "LEVEL1" on every path. Without a token or user id it
     * returns straight away and stores nothing.
     */
    public String addGameTime(Activity ctx, int beatTime) {

        String retStr = "LEVEL1";
        if ((StringUtils.isNull(FZExtendSDKConfig.TOKEN)) || (StringUtils.isNull(fzUserId))) {
            return retStr;
        }
        String timeStr = SPUtil.getSP(ctx, "FZ_KEY_USER_ONLINE_TIME", "");
        long time = StringUtils.str2Long(timeStr, 0);
        time += beatTime;
        // The total is saved before sampling, so it keeps growing even for users whose reports are
        // not sent.
        SPUtil.setSP(ctx, "FZ_KEY_USER_ONLINE_TIME", "" + time);

        // Sampling works by user id. For example, user id 1234 gives bucket 34, which is reported
        // when the percent is 50 but not when it is 30. An empty percent uses the fallback
        // argument 100, which includes every bucket from 0 to 99.
        int percent = StringUtils.str2Int(fzOnline_up_percent, 100);
        int bucket = StringUtils.str2Int(fzUserId, 0);
        bucket %= 100;
        LogDebugger.println("addOnLineTime "+bucket+ ": "+fzOnline_up_percent);
        if (bucket < percent) {
            String pStr = "";
            try {
                JSONObject json = new JSONObject();
                json.put("token", FZExtendSDKConfig.TOKEN);
                json.put("channelCode", ManifestUtil.getChannelCode());
                json.put("deviceId", ""+FZExtendSDKConfig.getDeviceId());
                json.put("onlineTime", ""+time);
                json.put("timeSlot", ""+beatTime);
                json.put("sysTime", ""+System.currentTimeMillis()/1000);

                pStr = json.toString();
            }catch (Exception ex){

            }
            // Nothing is done with the response, since no success or failure handler is supplied.
            RequestExecutor.doAsync(new PostRequest(getSdkDomain()+"/sdk/channel/online", ""+pStr));
        }
        return retStr;
    }

    public void sendMsgWxPayResult(Activity act, Object resp){
    }

    /**
     * Returns an empty string on every call.
     */
    public String getWxAppid(Activity act){
        return "";
    }

    /**
     * Only the crash-reporting switch changes behaviour here. When it is on, ExceptionHandler
     * becomes the default handler for uncaught exceptions. The appid is just logged.
     */
    public void applicationOnCreate(Application application) {
        String appid = ""+ManifestUtil.getMetaData(application,"FZG_OTHER_GAME_ID");
        LogDebugger.println("appid "+appid);
        if (FZExtendSDKConfig.sendReportWhenCrash) {
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance());
        }
    }

    public void activityOnCreate(Activity act, Bundle savedInstanceState) {
    }

    public void activityOnNewIntent(Activity act, Intent intent) {
    }

    public void activityOnStart(Activity act) {
    }

    public void activityOnRestart(Activity act) {
    }

    /**
     * Resume, stop and destroy are passed on to DataCollect as online, offline and destroy events.
     * The other lifecycle hooks do nothing.
     */
    public void activityOnResume(Activity act) {
        DataCollect.getInstance().appOnline();
    }

    public void activityOnPause(Activity act) {
    }

    public void activityOnStop(Activity act) {
        DataCollect.getInstance().appOffline();
    }

    public void activityOnDestroy(Activity act) {
        DataCollect.getInstance().appDestory();
    }

    public void activityOnActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Exchanges the ObraTix token and uid for a backend session. The token is blanked first, so
     * requests made during the exchange carry an empty token. If data comes back empty, neither
     * success nor failure reaches loginCallback.
     */
    void doSDKLogin(String token, String uid) {

        FZExtendSDKConfig.TOKEN = "";

        String pStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("gameId", FZExtendSDKConfig.getGAMEID());
            json.put("channelCode", ManifestUtil.getChannelCode());
            json.put("deviceId", ""+FZExtendSDKConfig.getDeviceId());
            json.put("otherToken", ""+token);
            json.put("otherUserId", ""+uid);
            json.put("otherGameId", ManifestUtil.getOtherGameId());
            json.put("sysTime", ""+System.currentTimeMillis()/1000);
            pStr = json.toString();
        }catch (Exception ex){

        }
        RequestExecutor.doAsync(new PostRequest(getSdkDomain()+"/sdk/channel/login", pStr){
            @Override
            protected void onSuccess(final Map retData) {
                String dataStr = (String) retData.get("data");
                if (!StringUtils.isNull(dataStr)) {
                    fzUserId = JsonUtils.getValue(dataStr, "userId");
                    // This percentage, together with fzUserId, decides whether addGameTime sends
                    // its report.
                    fzOnline_up_percent = JsonUtils.getValue(dataStr, "online_up_percent");
                    final String token = JsonUtils.getValue(dataStr, "token");
                    final String userId = JsonUtils.getValue(dataStr, "userId");

                    // The token is stored before the callback is posted, so requests the game
                    // makes from its callback already carry it.
                    FZExtendSDKConfig.TOKEN = token;
                    handler.post(new Runnable() {
                        public void run() {
                            Map<String, String> data = new HashMap<String, String>();
                            // The game receives userid, token and channel as a string map with
                            // code 0.
                            data.put("userid", userId);
                            data.put("token", token);
                            data.put("channel", ManifestUtil.getChannelCode());
                            if (loginCallback != null) {
                                loginCallback.callback(0, "", data);
                            }
                        };
                    });
                }
            }

            @Override
            protected void onFailure(final Map errData) {
                String msg = "";
                if (errData != null && !StringUtils.isNull((String)errData.get("msg"))) {
                    msg = (String)errData.get("msg");
                } else {
                    msg = "无法连接服务器，请检查网络设置。";
                }
                final String fmsg = msg;
                handler.post(new Runnable() {
                    public void run() {
                        // A failure is shown as a long toast on the activity saved by
                        // showLoginView, and is also passed on with -1.
                        if (activity != null) {
                            Toast toast = Toast.makeText(activity, fmsg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                        if (loginCallback != null) {
                            loginCallback.callback(-1, ""+fmsg, null);
                        }
                    };
                });
            }
        });
    }

    /**
     * Stays null until registerGame assigns it.
     */
    private Handler handler;
    InitCallback initCallback;

    public void setShowMI(boolean isShow) {
    }

    public void showUserCenter(Activity act) {
    }

    /**
     * Asks the backend whether a newer game version exists. It posts to its own main-looper
     * Handler, not the shared handler. Any missing response field becomes "", so a reply without
     * download_url gives downloadUrl "". If data is empty, no callback is made.
     */
    public void getGameVersionInfo(final Activity act, final Callback callback){
        String pStr = "";
        try {
            JSONObject json = new JSONObject();
            // Reads the GAME_ID field directly instead of going through getGAMEID as the other
            // requests do.
            json.put("gameId", FZExtendSDKConfig.GAME_ID);
            json.put("channelCode", ManifestUtil.getChannelCode());
            json.put("deviceId", ""+FZExtendSDKConfig.getDeviceId());
            json.put("versionCode", ""+ManifestUtil.getApkVersionCode(act));
            json.put("sysTime", ""+System.currentTimeMillis()/1000);

            pStr = json.toString();
        }catch (Exception ex){

        }
        RequestExecutor.doAsync(new PostRequest(getSdkDomain()+"/sdk/basic/gversion", pStr){
            @Override
            protected void onSuccess(final Map retData) {
                final String dataStr = (String) retData.get("data");
                if (!StringUtils.isNull(dataStr)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                Map<String, String> map = new HashMap<String, String>();

                                String needUpdate = JsonUtils.getValue(dataStr, "update_need");
                                String versionName = JsonUtils.getValue(dataStr, "version_last");
                                String versionDes = JsonUtils.getValue(dataStr, "version_des");
                                String downloadUrl = JsonUtils.getValue(dataStr, "download_url");

                                if (needUpdate == null) {
                                    needUpdate = "";
                                }
                                map.put("needUpdate", needUpdate);
                                if (versionName == null) {
                                    versionName = "";
                                }
                                map.put("versionName", versionName);
                                if (versionDes == null) {
                                    versionDes = "";
                                }
                                map.put("versionDes", versionDes);
                                if (downloadUrl == null) {
                                    downloadUrl = "";
                                }
                                map.put("downloadUrl", downloadUrl);
                                callback.callback(0, "", map);
                            }
                        };
                    });
                }
            }

            @Override
            protected void onFailure(final Map errData) {
                String msg = "";
                if (errData != null && !StringUtils.isNull((String) errData.get("msg"))) {
                    msg = (String) errData.get("msg");
                } else {
                    msg = "无法连接服务器，请检查网络设置。";
                }
                final String fmsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.callback(-1, "" + fmsg, null);
                        }
                    };
                });
            }
        });
    }

    /**
     * Falls back to the built-in code when the FZG_CHANNEL_CODE meta-data is empty or missing.
     */
    public String getChannelCode(Activity act){
        String channel = ManifestUtil.getMetaData(act,"FZG_CHANNEL_CODE");
        if(StringUtils.isNull(channel)){
            channel="ca001";
        }
        return channel;
    }

    /**
     * Only the exact text "test" selects the test domain. Any other value, null included, selects
     * the production domain.
     */
    public static void setSdkDomain(String type){
        if("test".equals(type)) {
            FZExtendSDKConfig.WEB_DOMAIN = "https://app-sdk-test.example";
        }else{
            FZExtendSDKConfig.WEB_DOMAIN = "https://app-sdk.example";
        }
    }

    /**
     * Every request path is appended to this value, so setSdkDomain only affects requests built
     * after it is called.
     */
    public static String getSdkDomain(){
        return FZExtendSDKConfig.WEB_DOMAIN;
    }

    /**
     * Both flags are constant false.
     */
    public static boolean isYSDKChannel(){
        return false;
    }

    public static boolean isFzSDK(){
        return false;
    }

}
