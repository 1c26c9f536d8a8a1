/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 * Login and a tourist's pay go through this project's TouristActivity; sign-in is the in-memory
 * AccountServer; billing answers unpaid unless a test's own call sets it paid.
 */
package com.obratix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.AccountServer;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.CallingProcessHelper;
import com.obratix.android.model.SdkParams;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObraTix {
    private static final ObraTix INSTANCE = new ObraTix();
    private static volatile boolean billingPaid = false;

    /** What createRole and notifyZone were given, in order. */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;

    private interface PageResult {
        void onResult(JSONObject result);
    }

    public static ObraTix getInstance() {
        return INSTANCE;
    }

    /** Billing's answer; only a test sets it paid. */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /**
     * Answers onFailed when the merchant or app id is missing ("null" from an absent meta-data).
     */
    public static void initialize(boolean debug, Activity act, String merchantId, String appId, String serverId,
                                  String appKey, InitCallbackListener listener, ExitCallbackListener exitListener) {
        INSTANCE.activity = act;
        if (isMissing(merchantId) || isMissing(appId)) {
            listener.onFailed();
            return;
        }
        SdkParams.merchantId = merchantId;
        SdkParams.appId = appId;
        SdkParams.serverId = serverId;
        SdkParams.appKey = appKey;
        SdkComponents.Accounts.init(act);
        listener.onSuccess();
    }

    private static boolean isMissing(String value) {
        return value == null || value.length() == 0 || "null".equals(value);
    }

    /**
     * Opens the tourist page, creating the device's tourist first when none is stored.
     */
    public void login(final CallbackListener listener) {
        TouristUserStore store = new TouristUserStore(activity);
        if (store.getTouristUser() == null) {
            store.save(AccountServer.get().createTourist());
        }
        openTouristPage("tourist", new PageResult() {
            @Override
            public void onResult(JSONObject result) {
                if ("1".equals(result.optString("result"))) {
                    Bundle data = new Bundle();
                    for (String key : new String[] {"uid", "username", "nickname", "access_token", "expire_times", "refresh_token"}) {
                        data.putString(key, result.optString(key));
                    }
                    listener.onSuccess(data);
                } else {
                    listener.onFailed(error(result));
                }
            }
        });
    }

    /**
     * A tourist first gets the tourist pay page (cancel, or upgrade and log in); then billing answers.
     */
    public void pay(int uid, String username, String nickname, String serverId, int amount, int price,
                    final String orderId, String productName, String productDesc, String productSubject,
                    String notifyUrl, String sign, final OrderCallbackListener listener) {
        LogUtils.d("pay " + orderId + " uid " + uid + " amount " + amount);
        if (!AccountServer.get().isTourist(uid)) {
            bill(orderId, listener);
            return;
        }
        openTouristPage("touristpay", new PageResult() {
            @Override
            public void onResult(JSONObject result) {
                if ("1".equals(result.optString("result"))) {
                    bill(orderId, listener);
                } else {
                    listener.onFailed(orderId, error(result));
                }
            }
        });
    }

    private void bill(String orderId, OrderCallbackListener listener) {
        if (billingPaid) {
            listener.onSuccess(orderId, "BS" + orderId);
        } else {
            listener.onFailed(orderId, new ObraTixError(6003, ErrorMessages.getMessage(6003)));
        }
    }

    public void createRole(String roleName, String roleId) {
        records.add("createRole " + roleName + " " + roleId);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        records.add("notifyZone " + serverId + " " + serverName + " " + roleId + " " + roleName);
    }

    private static ObraTixError error(JSONObject result) {
        return new ObraTixError(result.optInt("error_code", -1), result.optString("error_msg"));
    }

    /**
     * Starts TouristActivity for this process and waits off the main thread for its result. Each
     * page gets a lock object of its own, so a page left open never takes a later page's result.
     */
    @SuppressWarnings("removal")
    private void openTouristPage(String page, final PageResult pageResult) {
        final int pid = Process.myPid();
        final Integer lock = new Integer(pid);
        CallingProcessHelper.results.remove(pid);
        CallingProcessHelper.locks.put(pid, lock);

        final Intent intent = new Intent(activity, TouristActivity.class);
        intent.putExtra("intent", page);
        intent.putExtra("CallingPid", pid);
        intent.putExtra("appId", SdkParams.appId);
        intent.putExtra("channel", SdkParams.channel);
        intent.putExtra("serverId", SdkParams.serverId);
        intent.putExtra("merchantId", SdkParams.merchantId);
        intent.putExtra("key", SdkParams.key);
        intent.putExtra("appKey", SdkParams.appKey);
        main.post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });

        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    synchronized (lock) {
                        while ((result = CallingProcessHelper.results.remove(pid)) == null) {
                            lock.wait();
                        }
                    }
                    pageResult.onResult(new JSONObject(result));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
        waiter.setDaemon(true);
        waiter.start();
    }
}
