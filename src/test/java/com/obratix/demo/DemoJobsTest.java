/*
 * Runs each demo job end to end as a user would. Every test inherits DemoTestCase's fresh
 * FZGDemoActivity0 and server and presses the demo's buttons. It opens the TouristActivity or
 * licence page the demo starts and reads outcomes from several places: the demo's text field, the
 * server's recorded request bodies, FZExtendSDKConfig.TOKEN, and recorder lists such as
 * AccountReporter.reports, ObraTix.records and DataCollect.events. Most jobs need register pressed
 * first. The pay, role, online, switch and quit jobs also need a tourist login, done through
 * loginAsTourist.
 */
package com.obratix.demo;

import static com.obratix.demo.DemoHost.app;
import static com.obratix.demo.DemoHost.open;
import static com.obratix.demo.DemoHost.passTime;
import static com.obratix.demo.DemoHost.press;
import static com.obratix.demo.DemoHost.pressDialogButton;
import static com.obratix.demo.DemoHost.returnResult;
import static com.obratix.demo.DemoHost.runUntil;
import static com.obratix.demo.DemoHost.shownButtons;
import static com.obratix.demo.DemoHost.text;
import static com.obratix.demo.DemoHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.sk.FZExtendApplication;
import com.fz.gamesdk.extend.util.ExceptionHandler;
import com.obratix.android.ObraTix;
import com.obratix.android.activity.LicenseAgreementActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.AccountReporter;
import com.obratix.android.api.AccountServer;
import com.obratix.android.api.SdkSettings;
import com.obratix.android.dc.DataCollect;
import com.velrevex.sk.bilibili.R;

import org.json.JSONObject;
import org.junit.Test;

/**
 * One test a job, pressing the demo's buttons as a user does.
 */
public class DemoJobsTest extends DemoTestCase {
    /**
     * shownButtons lists visible labels in this array's order, so the expected comma-joined
     * strings in the tests follow this order.
     */
    private static final int[] BUTTONS = {R.id.fzg_btn_show_fz_splash, R.id.fzg_btn_register, R.id.fzg_btn_login,
            R.id.fzg_btn_set_role_info, R.id.fzg_btn_online, R.id.fzg_btn_pay, R.id.fzg_btn_switch, R.id.fzg_btn_logout,
            R.id.fzg_btn_get_version, R.id.fzg_btn_show_mi, R.id.fzg_btn_show_user_center};

    @Test
    public void startOpensTheDemoInItsInitStateWithTheCrashHandler() {
        assertTrue(app() instanceof FZExtendApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        // Before register, only the splash and register buttons are visible.
        assertEquals("显示闪屏, 注册游戏", shownButtons(demo, BUTTONS));
    }

    @Test
    public void splashSucceedsWhenItsTimerEnds() {
        press(demo, R.id.fzg_btn_show_fz_splash);
        // 2000 ms of looper time leaves the field empty; reaching 3000 ms in total shows the
        // splash success text, so the timer ends between the two.
        passTime(2000);
        assertEquals("", token());
        passTime(1000);
        assertEquals("显示分众闪屏成功", token());
    }

    @Test
    public void registerMovesToTheLoginButtons() {
        assertEquals("初始化成功", pressAndWait(R.id.fzg_btn_register));
        assertEquals("显示闪屏, 登录, 检查版本, 显示/隐藏浮层", shownButtons(demo, BUTTONS));
    }

    @Test
    public void registerFailsAndClosesWhenTheManifestLacksTheMerchantId() {
        // Removes the merchant id from the meta-data Robolectric serves for the app, so register
        // sees a manifest without it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.remove("FZG_OTHER_GAME_MERCHANT_ID");
        assertEquals("初始化失败", pressAndWait(R.id.fzg_btn_register));
        // The failure does not close the demo at once; only after 2000 ms more looper time is it
        // finishing.
        assertFalse(demo.isFinishing());
        passTime(2000);
        assertTrue(demo.isFinishing());
    }

    @Test
    public void loginAsTouristGivesTheServersTokenForTheTouristsUid() throws Exception {
        pressAndWait(R.id.fzg_btn_register);
        TouristActivity tourist = openTouristPage(R.id.fzg_btn_login);
        // The nickname is shown as "游客" followed by the uid, so stripping that prefix leaves the
        // uid.
        String uid = text(tourist, R.id.nicknameLabel).replace("游客", "");
        // Back on the tourist login page logs in as the tourist; the field then changes from
        // register's text.
        tourist.onBackPressed();
        String shown = awaitToken("初始化成功");
        // The server's login request carries the tourist's uid as otherUserId.
        assertEquals(uid, new JSONObject(server.lastBody("/sdk/channel/login")).getString("otherUserId"));
        // The shown text must list a numeric userid and exactly the token the SDK holds
        // afterwards.
        assertTrue(shown, shown.matches("登录成功 userid = \\d+ token " + FZExtendSDKConfig.TOKEN));
        assertTrue(demo.findViewById(R.id.fzg_btn_pay).isShown());
    }

    @Test
    public void logoutOnTheTouristPageFailsTheLogin() {
        pressAndWait(R.id.fzg_btn_register);
        press(openTouristPage(R.id.fzg_btn_login), R.id.logoutText);
        assertEquals("登录失败 用户取消登录", awaitToken("初始化成功"));
    }

    @Test
    public void upgradeLogsInWithThePhoneAccountKeepingTheUid() throws Exception {
        pressAndWait(R.id.fzg_btn_register);
        TouristActivity tourist = openTouristPage(R.id.fzg_btn_login);
        String uid = text(tourist, R.id.nicknameLabel).replace("游客", "");
        press(tourist, R.id.upgradeText);
        String phone = newPhone();
        submitUpgrade(tourist, phone, "secret123");
        assertTrue(awaitToken("初始化成功").startsWith("登录成功 userid = "));
        assertEquals(uid, new JSONObject(server.lastBody("/sdk/channel/login")).getString("otherUserId"));
        // A successful upgrade reports status 0 and code 0 for the phone, and the stored tourist
        // is removed.
        assertTrue(AccountReporter.reports.contains("upgrade 0 " + phone + " 0"));
        assertNull(new com.obratix.android.model.TouristUserStore(app()).getTouristUser());
    }

    @Test
    public void passwordChangeOnTheRealNamePageThenComplete() throws Exception {
        // Real-name mode 1 sends a successful upgrade on to the real-name page.
        SdkSettings.getInstance().setRealNameMode(1);
        pressAndWait(R.id.fzg_btn_register);
        TouristActivity tourist = openTouristPage(R.id.fzg_btn_login);
        press(tourist, R.id.upgradeText);
        String phone = newPhone();
        submitUpgrade(tourist, phone, "secret123");
        runUntil("the real-name page", () -> tourist.findViewById(R.id.realNameView).isShown());
        assertEquals("实名认证", text(tourist, R.id.titleText));
        type(tourist, R.id.oldPasswordEdit, "secret123");
        type(tourist, R.id.newPasswordEdit, "secret 456");
        press(tourist, R.id.changePasswordButton);
        runUntil("the success page", () -> tourist.findViewById(R.id.successView).isShown());
        AccountServer.get().login(phone, "secret456");
        press(tourist, R.id.completeButton);
        assertTrue(awaitToken("初始化成功").startsWith("登录成功"));
    }

    @Test
    public void licenceAgreementIsAskedOnceThenLoginGoesOn() {
        // With the licence agreement on, backing out of the tourist page makes the demo start
        // LicenseAgreementActivity.
        SdkSettings.getInstance().setLicenseAgreementEnabled(true);
        pressAndWait(R.id.fzg_btn_register);
        TouristActivity tourist = openTouristPage(R.id.fzg_btn_login);
        tourist.onBackPressed();
        LicenseAgreementActivity licence = open(LicenseAgreementActivity.class).get();
        press(licence, R.id.agreeButton);
        // Hands the agree result back to the tourist activity, which then finishes the login.
        returnResult(tourist, licence);
        assertTrue(awaitToken("初始化成功").startsWith("登录成功"));

        press(demo, R.id.fzg_btn_switch);
        runUntil("the login buttons", () -> demo.findViewById(R.id.fzg_btn_login).isShown());
        String before = token();
        openTouristPage(R.id.fzg_btn_login).onBackPressed();
        assertTrue(awaitToken(before).startsWith("登录成功"));
        // After a switch, a second login goes through without another licence page, so no activity
        // is waiting to start.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void refusingTheLicenceAgreementLogsOut() {
        SdkSettings.getInstance().setLicenseAgreementEnabled(true);
        pressAndWait(R.id.fzg_btn_register);
        TouristActivity tourist = openTouristPage(R.id.fzg_btn_login);
        tourist.onBackPressed();
        LicenseAgreementActivity licence = open(LicenseAgreementActivity.class).get();
        // Refusing the licence fails the login with the user-cancel text.
        press(licence, R.id.refuseButton);
        returnResult(tourist, licence);
        assertEquals("登录失败 用户取消登录", awaitToken("初始化成功"));
    }

    @Test
    public void touristPayPageCancelGives6001WithTheOrderData() throws Exception {
        loginAsTourist();
        TouristActivity payPage = openTouristPage(R.id.fzg_btn_pay);
        String before = token();
        press(payPage, R.id.cancelButton);
        String shown = awaitToken(before);
        assertTrue(shown, shown.startsWith("onPayFail code = -1 msg 6001 用户取消支付 pJsonStr {"));
        // Adding 9 skips "pJsonStr " (nine characters), leaving the JSON object that follows it.
        String orderData = shown.substring(shown.indexOf("pJsonStr ") + 9);
        // extInfo carries the demo's own order data through the cancel.
        assertEquals("订单自定义数据", new JSONObject(orderData).getString("extInfo"));
    }

    @Test
    public void touristPayPageUpgradeLogsInThenBillingAnswersUnpaid() {
        loginAsTourist();
        TouristActivity payPage = openTouristPage(R.id.fzg_btn_pay);
        // switchButton leads the pay page to the upgrade form.
        press(payPage, R.id.switchButton);
        String before = token();
        submitUpgrade(payPage, newPhone(), "secret123");
        // After the upgrade logs in, billing answers 6003 and the pay page finishes.
        assertTrue(awaitToken(before).startsWith("onPayFail code = -1 msg 6003 支付未完成"));
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void roleInfoCreatesTheRoleOnceAndStartsDataCollection() throws Exception {
        loginAsTourist();
        // Both recorders are cleared so only this test's calls are counted.
        ObraTix.records.clear();
        DataCollect.events.clear();
        press(demo, R.id.fzg_btn_set_role_info);
        // A second press records createRole only once but notifyZone each time.
        press(demo, R.id.fzg_btn_set_role_info);
        // setarea goes to the server in the background, so its body is awaited before checking.
        runUntil("setarea", () -> server.lastBody("/sdk/channel/setarea") != null);
        assertEquals("[createRole 角色名称 角色ID, notifyZone 1 一区 角色ID 角色名称, notifyZone 1 一区 角色ID 角色名称]",
                ObraTix.records.toString());
        // The first collected event is init; its numbers are checked as they stand.
        assertTrue(DataCollect.events.get(0).startsWith("init 3107 20061 1 "));
        JSONObject body = new JSONObject(server.lastBody("/sdk/channel/setarea"));
        assertEquals(FZExtendSDKConfig.TOKEN, body.getString("token"));
        assertEquals("区服ID", body.getString("serviceAreaId"));
    }

    @Test
    public void playTimeAccumulatesAndIsReported() throws Exception {
        loginAsTourist();
        // The first press shows the LEVEL1 status and sends the first online report.
        assertEquals("防沉迷状态：LEVEL1", pressAndWait(R.id.fzg_btn_online));
        press(demo, R.id.fzg_btn_online);
        // Counts requests to the online path and waits until both reports arrived.
        runUntil("two reports", () -> server.requests.stream().filter(r -> r.startsWith("/sdk/channel/online")).count() == 2);
        JSONObject body = new JSONObject(server.lastBody("/sdk/channel/online"));
        // In the later report, onlineTime 1200 is two slots of 600, which is the accumulation the
        // test name refers to.
        assertEquals("1200", body.getString("onlineTime"));
        assertEquals("600", body.getString("timeSlot"));
    }

    @Test
    public void switchAccountGoesBackToTheLoginButtons() {
        loginAsTourist();
        press(demo, R.id.fzg_btn_switch);
        runUntil("the login buttons", () -> demo.findViewById(R.id.fzg_btn_login).isShown());
        // Switching clears the SDK's token.
        assertEquals("", FZExtendSDKConfig.TOKEN);
    }

    @Test
    public void quitDialogCancelsOrQuits() {
        loginAsTourist();
        press(demo, R.id.fzg_btn_logout);
        // The negative button leaves the demo open; the positive one finishes it and clears the
        // token.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(demo.isFinishing());
        press(demo, R.id.fzg_btn_logout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(demo.isFinishing());
        assertEquals("", FZExtendSDKConfig.TOKEN);
    }

    @Test
    public void backKeyAsksTheQuitDialog() {
        loginAsTourist();
        // onKeyDown returns true, so the back key is consumed and the quit dialog shown.
        assertTrue(demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The positive button calls System.exit(0), which exitAsked turns into "exit 0" instead of
        // ending the test JVM.
        assertEquals("exit 0", exitAsked(() -> pressDialogButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals("", FZExtendSDKConfig.TOKEN);
    }

    @Test
    public void versionCheckShowsTheServersFourFields() {
        pressAndWait(R.id.fzg_btn_register);
        // The text joins the four version fields; the download url is the server's url followed by
        // /download/2.apk.
        String shown = pressAndWait(R.id.fzg_btn_get_version);
        assertEquals("获取版本信息 needUpdate 1 versionName 1.1.0\n versionDes 版本 1.1.0\n downloadUrl"
                + server.url() + "/download/2.apk", shown);
    }

    @Test
    public void lifecycleReachesDataCollection() {
        DataCollect.events.clear();
        // setup left the demo resumed. After the clear, this lifecycle run records exactly online,
        // offline and destroy.
        controller.pause().resume().pause().stop().destroy();
        assertEquals("[online, offline, destroy]", DataCollect.events.toString());
    }
}
