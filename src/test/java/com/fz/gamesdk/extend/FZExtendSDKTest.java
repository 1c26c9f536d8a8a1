package com.fz.gamesdk.extend;

import static com.obratix.demo.DemoHost.app;
import static com.obratix.demo.DemoHost.passTime;
import static com.obratix.demo.DemoHost.runUntil;
import static com.obratix.demo.DemoTestCase.exitAsked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.util.ExceptionHandler;
import com.fz.gamesdk.extend.util.FileUtil;
import com.fz.gamesdk.server.FZServerStandIn;
import com.obratix.android.ObraTix;
import com.obratix.android.dc.DataCollect;
import com.obratix.demo.FZGDemoActivity0;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FZExtendSDK's rules against the FZ server stand-in, from a fresh SDK registered on the demo.
 */
@RunWith(RobolectricTestRunner.class)
public class FZExtendSDKTest {
    private static final String NETWORK_TEXT = "无法连接服务器，请检查网络设置。";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FZServerStandIn server;
    private FZGDemoActivity0 act;
    private FZExtendSDK sdk;
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void registerFreshSdk() throws Exception {
        server = FZServerStandIn.start();
        act = Robolectric.buildActivity(FZGDemoActivity0.class).setup().get();
        FZExtendSDK.sdk = null;
        FZExtendSDKConfig.TOKEN = "";
        sdk = FZExtendSDK.getInstance();
        sdk.registerGame(act, "g1", FZExtendSDK.SCREEN_LANDSCAPE, null);
        FZExtendSDKConfig.WEB_DOMAIN = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        ObraTix.setBillingPaid(false);
    }

    private final PayCallback payAnswer = (context, code, msg, data) -> answers.add(code + " " + msg + " [" + data + "]");

    private void answer(int code, String msg, Map data) {
        answers.add(code + " " + msg + " " + data);
    }

    private String awaitAnswer() {
        runUntil("an answer", () -> !answers.isEmpty());
        return answers.remove(0);
    }

    /** Logs in to the FZ server as the channel's uid, as showLoginView does after the channel login. */
    private void loginAs(String uid) {
        sdk.uid = uid;
        sdk.loginCallback = this::answer;
        sdk.doSDKLogin("channel-token", uid);
        assertTrue(awaitAnswer().startsWith("0  {"));
    }

    private long reports(String path) {
        return server.requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @Test
    public void loginFailureGivesTheServersMessageOrTheNetworkText() {
        sdk.activity = act;
        sdk.loginCallback = this::answer;
        sdk.doSDKLogin("", "5");
        assertEquals("-1 otherToken missing null", awaitAnswer());
        assertEquals("otherToken missing", ShadowToast.getTextOfLatestToast());
        server.stop();
        sdk.doSDKLogin("t", "5");
        assertEquals("-1 " + NETWORK_TEXT + " null", awaitAnswer());
    }

    @Test
    public void payAnswersUnpaidUnlessBillingPaysWithTheOrderData() throws Exception {
        loginAs("999999");
        sdk.showPayView(act, "o-1", "p1", "Gems", "6.00", "ext", payAnswer);
        String unpaid = awaitAnswer();
        assertTrue(unpaid, unpaid.startsWith("-1 6003 支付未完成 [{"));
        assertEquals("o-1", new JSONObject(unpaid.substring(unpaid.indexOf('{'), unpaid.length() - 1)).getString("gameOrderId"));
        ObraTix.setBillingPaid(true);
        sdk.showPayView(act, "o-2", "p1", "Gems", "6.00", "ext", payAnswer);
        String paid = awaitAnswer();
        assertTrue(paid, paid.startsWith("0 支付成功 [{"));
    }

    @Test
    public void payFailureGivesTheServersMessageOrTheNetworkTextWithEmptyOrderData() {
        sdk.showPayView(act, "o-1", "p1", "Gems", "6.00", "ext", payAnswer);
        assertEquals("-1 token invalid []", awaitAnswer());
        server.stop();
        sdk.showPayView(act, "o-1", "p1", "Gems", "6.00", "ext", payAnswer);
        assertEquals("-1 " + NETWORK_TEXT + " []", awaitAnswer());
    }

    @Test
    public void playTimeCountsOnlyAfterLoginAndStartsAgainAtEachLogin() throws Exception {
        assertEquals("LEVEL1", sdk.addGameTime(act, 300));
        loginAs("7");
        sdk.addGameTime(act, 300);
        sdk.addGameTime(act, 60);
        runUntil("two reports", () -> reports("/sdk/channel/online") == 2);
        JSONObject body = new JSONObject(server.lastBody("/sdk/channel/online"));
        assertEquals("360", body.getString("onlineTime"));
        assertEquals("60", body.getString("timeSlot"));

        sdk.showLoginView(act, (code, msg, data) -> { });
        sdk.addGameTime(act, 60);
        runUntil("a third report", () -> reports("/sdk/channel/online") == 3);
        assertEquals("60", new JSONObject(server.lastBody("/sdk/channel/online")).getString("onlineTime"));
    }

    @Test
    public void playTimeIsReportedOnlyWhenTheUsersBucketIsUnderThePercent() throws Exception {
        server.onlineUpPercent = 1;
        loginAs("7");
        assertEquals("10001", sdk.fzUserId);
        sdk.addGameTime(act, 60);
        Thread.sleep(300);
        assertEquals(0, reports("/sdk/channel/online"));
        sdk.fzOnline_up_percent = "2";
        sdk.addGameTime(act, 60);
        runUntil("a report", () -> reports("/sdk/channel/online") == 1);
        assertEquals("120", new JSONObject(server.lastBody("/sdk/channel/online")).getString("onlineTime"));
    }

    @Test
    public void roleInfoCreatesEachNewNameOnceAndCollectsDataOnlyAfterLogin() {
        ObraTix.records.clear();
        DataCollect.events.clear();
        sdk.setRoleInfo(act, "r1", "Ann", "s1", "S1", "1");
        sdk.setRoleInfo(act, "r1", "Ann", "s1", "S1", "2");
        sdk.setRoleInfo(act, "r2", "", "s1", "S1", "1");
        assertTrue(DataCollect.events.isEmpty());
        loginAs("7");
        sdk.setRoleInfo(act, "r3", "Bob", "s1", "S1", "1");
        assertEquals(2, ObraTix.records.stream().filter(r -> r.startsWith("createRole")).count());
        assertTrue(ObraTix.records.contains("createRole Bob r3"));
        assertEquals("[init 3107 20061 1 7]", DataCollect.events.toString());
    }

    @Test
    public void versionInfoGivesMissingFieldsAsEmptyAndFailuresAsMinusOne() throws Exception {
        server.stop();
        ReplyServer replies = new ReplyServer();
        FZExtendSDKConfig.WEB_DOMAIN = replies.url();
        replies.data = "{\"update_need\":\"1\"}";
        sdk.getGameVersionInfo(act, this::answer);
        Map<String, String> expected = new java.util.HashMap<String, String>();
        expected.put("needUpdate", "1");
        expected.put("versionName", "");
        expected.put("versionDes", "");
        expected.put("downloadUrl", "");
        assertEquals("0  " + expected, awaitAnswer());
        assertEquals("g1", new JSONObject(replies.lastBody).getString("gameId"));
        replies.err = "3";
        replies.msg = "no such game";
        sdk.getGameVersionInfo(act, this::answer);
        assertEquals("-1 no such game null", awaitAnswer());
        replies.stop();
    }

    @Test
    public void channelCodeComesFromTheManifestWithADefault() {
        assertEquals("ca002", sdk.getChannelCode(act));
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.remove("FZG_CHANNEL_CODE");
        assertEquals("ca001", sdk.getChannelCode(act));
    }

    @Test
    public void fileMd5HashesANativeLibraryOrElseTheApk() throws Exception {
        File libs = folder.newFolder("lib");
        Files.write(new File(libs, "libgame.so").toPath(), "abc".getBytes("UTF-8"));
        File apk = folder.newFile("base.apk");
        Files.write(apk.toPath(), "apk".getBytes("UTF-8"));
        ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        info.nativeLibraryDir = libs.getPath();
        info.sourceDir = apk.getPath();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FZExtendSDK.getFileMD5(act, "libgame.so"));
        info.nativeLibraryDir = new File(folder.getRoot(), "none").getPath();
        assertEquals(FileUtil.getFileMD5(apk), FZExtendSDK.getFileMD5(act, "libgame.so"));
    }

    @Test
    public void crashIsReportedOnceThenTheProcessEnds() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        assertEquals("exit 0", exitAsked(() -> handler.uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"))));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        runUntil("the report", () -> server.lastBody("/sdk/basic/logerror") != null);
        JSONObject report = new JSONObject(server.lastBody("/sdk/basic/logerror"));
        assertTrue(report.getString("error").startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("1", report.getString("vcode"));
        assertEquals("exit 0", exitAsked(() -> handler.uncaughtException(Thread.currentThread(),
                new IllegalStateException("again"))));
        assertEquals(1, reports("/sdk/basic/logerror"));
    }

    @Test
    public void splashShowsOnceUntilItFinishesOrIsClosed() {
        SplashBilbilDialog.hasShowDialog = false;
        SplashCallback done = new SplashCallback() {
            public void onSuccess() {
                answers.add("splash");
            }

            public void onFailed() {
            }
        };
        SplashBilbilDialog first = new SplashBilbilDialog(act, 0, done);
        first.show();
        SplashBilbilDialog second = new SplashBilbilDialog(act, 0, done);
        second.show();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        passTime(3000);
        assertEquals("[splash]", answers.toString());
        SplashBilbilDialog again = new SplashBilbilDialog(act, 0, done);
        again.show();
        assertTrue(again.isShowing());
        again.doClose();
        assertFalse(SplashBilbilDialog.hasShowDialog);
    }
}
