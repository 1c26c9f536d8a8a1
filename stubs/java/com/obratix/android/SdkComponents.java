/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.api.AccountServer;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The channel SDK's shared parts: helper, account tasks, the sign-in api and the saved accounts.
 */
public class SdkComponents {
    public static final Helper helper = new Helper();
    public static final Tasks tasks = new Tasks();
    public static final Api api = new Api();
    public static final Accounts accounts = new Accounts();

    public static class Helper {
        public int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
        }

        public void loginout(Context context) {
            loginoutUser(context);
            loginoutTourist(context);
        }

        public void loginoutUser(Context context) {
            accounts.auth = null;
            accounts.user = null;
        }

        public void loginoutTourist(Context context) {
            new TouristUserStore(context).clear();
        }
    }

    /**
     * Account tasks run off the main thread and answer on it; a refusal gives e_code and message.
     */
    public static class Tasks {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());

        private interface Task {
            ObraTixAuth run() throws ObraTixExceptionCode;
        }

        public void login(String username, String password, String extra1, String extra2,
                          SimpleTaskCallBackListener listener) {
            run(() -> AccountServer.get().login(username, password), listener);
        }

        public void upgradeTourist(String phone, String countryId, String password, String touristToken,
                                   String smsCode, SimpleTaskCallBackListener listener) {
            run(() -> AccountServer.get().upgradeTourist(phone, password, touristToken, smsCode), listener);
        }

        public void modifyPassword(String uid, String oldPassword, String newPassword,
                                   SimpleTaskCallBackListener listener) {
            run(() -> {
                AccountServer.get().modifyPassword(uid, oldPassword, newPassword);
                return null;
            }, listener);
        }

        private void run(Task task, SimpleTaskCallBackListener listener) {
            executor.execute(() -> {
                Bundle data = new Bundle();
                try {
                    data.putParcelable("auth", task.run());
                    main.post(() -> listener.onSuccess(data));
                } catch (ObraTixExceptionCode e) {
                    data.putInt("e_code", e.mCode);
                    data.putString("message", e.getErrorMessage());
                    main.post(() -> listener.onFailed(data));
                }
            });
        }
    }

    public static class Api {
        /**
         * Asks the sign-in service for an SMS code; captchaCode is the image captcha, when asked.
         */
        public void sendSmsCode(Context context, String phone, String countryId, String captchaCode, String extra)
                throws ObraTixExceptionCode {
            AccountServer.get().sendSmsCode(phone, captchaCode);
        }
    }

    /**
     * The phone account saved on the device after a login.
     */
    public static class Accounts {
        volatile ObraTixAuth auth;
        volatile UserParcelable user;
        private Context context;

        public void saveAuth(ObraTixAuth auth, String username, String password) {
            this.auth = auth;
        }

        public void saveUser(UserParcelable user, ObraTixAuth auth) {
            this.user = user;
            this.auth = auth;
        }

        public ObraTixAuth getAuth() {
            return auth;
        }

        public void clearTourist() {
            if (context != null) {
                new TouristUserStore(context).clear();
            }
        }

        static void init(Context context) {
            accounts.context = context.getApplicationContext();
        }
    }
}
