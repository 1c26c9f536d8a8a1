/*
 * Stand-in for the channel's sign-in service, in memory: tourists, phone accounts, SMS codes and
 * image captchas. The codes it sends can be read here, as a phone's owner reads them.
 */
package com.obratix.android.api;

import com.obratix.android.model.TouristUserParceable;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {
    private static final AccountServer INSTANCE = new AccountServer();
    private static final long EXPIRE_IN = 7 * 24 * 3600;

    private static class Account {
        long uid;
        String phone;
        String password;
        String nickname;
        String token;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> byUid = new HashMap<Long, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private String captcha;
    private long nextUid = 100001;

    public static AccountServer get() {
        return INSTANCE;
    }

    public synchronized TouristUserParceable createTourist() {
        Account account = new Account();
        account.uid = nextUid++;
        account.nickname = "游客" + account.uid;
        account.token = randomText(32);
        byUid.put(account.uid, account);
        byToken.put(account.token, account);
        TouristUserParceable user = new TouristUserParceable();
        user.uid = account.uid;
        user.nickname = account.nickname;
        user.access_token = account.token;
        user.expire_in = EXPIRE_IN;
        return user;
    }

    /**
     * Sends a new SMS code to phone. A phone that has had a code before needs the current image
     * captcha, or it gets -105; a captcha is good for one send.
     */
    public synchronized void sendSmsCode(String phone, String captchaCode) throws ObraTixExceptionCode {
        if (smsCodes.containsKey(phone) && (captcha == null || !captcha.equalsIgnoreCase(captchaCode))) {
            throw new ObraTixExceptionCode(-105, "请输入正确的图形验证码");
        }
        captcha = null;
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String newCaptcha() {
        captcha = randomText(4);
        return captcha;
    }

    public synchronized String currentCaptcha() {
        return captcha;
    }

    /**
     * Turns the tourist with touristToken into the phone account, keeping its uid.
     */
    public synchronized ObraTixAuth upgradeTourist(String phone, String password, String touristToken, String smsCode)
            throws ObraTixExceptionCode {
        if (smsCode == null || !smsCode.equals(smsCodes.get(phone))) {
            throw new ObraTixExceptionCode(-102, "短信验证码错误");
        }
        Account account = byToken.get(touristToken);
        if (account == null || account.phone != null) {
            throw new ObraTixExceptionCode(-103, "游客账号不存在");
        }
        if (byPhone.containsKey(phone)) {
            throw new ObraTixExceptionCode(-104, "该手机号已注册");
        }
        account.phone = phone;
        account.password = password;
        account.nickname = phone;
        byPhone.put(phone, account);
        return auth(account);
    }

    /**
     * Logs a phone account in with its password.
     */
    public synchronized ObraTixAuth login(String phone, String password) throws ObraTixExceptionCode {
        Account account = byPhone.get(phone);
        if (account == null || !account.password.equals(password)) {
            throw new ObraTixExceptionCode(-101, "账号或密码错误");
        }
        return auth(account);
    }

    public synchronized void modifyPassword(String uid, String oldPassword, String newPassword)
            throws ObraTixExceptionCode {
        Account account = null;
        try {
            account = byUid.get(Long.parseLong(uid));
        } catch (NumberFormatException e) {
            // no such account
        }
        if (account == null || account.phone == null) {
            throw new ObraTixExceptionCode(-103, "账号不存在");
        }
        if (!account.password.equals(oldPassword)) {
            throw new ObraTixExceptionCode(-106, "原密码错误");
        }
        account.password = newPassword;
    }

    public synchronized boolean isTourist(long uid) {
        Account account = byUid.get(uid);
        return account != null && account.phone == null;
    }

    private ObraTixAuth auth(Account account) {
        ObraTixAuth auth = new ObraTixAuth();
        auth.uid = account.uid;
        auth.username = account.phone;
        auth.nickname = account.nickname;
        auth.access_token = account.token;
        auth.refresh_token = randomText(32);
        auth.expire_in = EXPIRE_IN;
        return auth;
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
