package com.fz.gamesdk.extend.util;

import static com.obratix.demo.DemoHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The library utilities' stated rules and edge cases.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Role {
        String name;
        int level;
        long exp;
        boolean vip;
    }

    private File zip(String name, String... entries) throws Exception {
        File file = new File(folder.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String entry : entries) {
            out.putNextEntry(new ZipEntry(entry));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void channelCodePrefersTheApkChannelThenTheManifestThenTheDefault() throws Exception {
        Context ctx = app();
        ManifestUtil.setChannelCode2(null);
        ManifestUtil.init(ctx);
        assertEquals("ca002", ManifestUtil.getChannelCode());
        assertEquals("20061", ManifestUtil.getOtherGameId(ctx));

        File apk = zip("game.apk", "classes.dex", "META-INF/fzchannel_2024_qd88", "META-INF/fzchannel_x_late");
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        assertEquals("qd88", ReaderApk.init(ctx));
        assertEquals("qd88", ManifestUtil.getChannelCode());

        long modified = apk.lastModified();
        zip("game.apk", "META-INF/fzchannel_new");
        apk.setLastModified(modified);
        assertEquals("qd88", ReaderApk.init(ctx));

        SPUtil.setSP(ctx, "FZG_CHANNEL_CODE2", "");
        SPUtil.setSP(ctx, "FZG_CHANNEL_CODE", "");
        assertEquals("ca001", ManifestUtil.getChannelCode(ctx));
    }

    @Test
    public void apkChannelIsTheTextAfterTheLastUnderscoreAndIsChecked() throws Exception {
        assertEquals("", ReaderApk.getChannelByUnzip(zip("a.apk", "META-INF/other_x").getPath()));
        assertEquals("", ReaderApk.getChannelByUnzip(zip("b.apk", "META-INF/fzchannel").getPath()));
        assertEquals("", ReaderApk.getChannelByUnzip(new File(folder.getRoot(), "missing.apk").getPath()));
        assertFalse(ReaderApk.isChannelLengthLegal(""));
        assertTrue(ReaderApk.isChannelLengthLegal("abcdefghijklmnop"));
        assertFalse(ReaderApk.isChannelLengthLegal("abcdefghijklmnopq"));
        assertTrue(ReaderApk.isChannelCharLegal("qd_88Z"));
        assertFalse(ReaderApk.isChannelCharLegal("qd-88"));
        assertFalse(ReaderApk.isChannelCharLegal(null));
    }

    @Test
    public void datesFormatAndParseAsStated() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("2小时前", DateFormatUtils.getDTime("" + (now - 7200)));
        assertEquals("刚刚", DateFormatUtils.getDTime("" + (now + 60)));
        assertEquals("", DateFormatUtils.getDTime("soon"));
        Calendar c = DateFormatUtils.getString2Calendar("2020-1-05");
        assertEquals("2020-01-05", DateFormatUtils.getDateStr(c));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        Calendar bad = DateFormatUtils.getString2Calendar("2020-0-5");
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), bad.get(Calendar.YEAR));
        assertEquals("", DateFormatUtils.getDateStr((Calendar) null));
        assertEquals("", DateFormatUtils.getDateStr("qqq-bad-x", 0));
        String[] signs = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l"};
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.JANUARY, 19);
        assertEquals("l", DateFormatUtils.date2Constellation(day, signs));
        day.set(2020, Calendar.JANUARY, 20);
        assertEquals("a", DateFormatUtils.date2Constellation(day, signs));
    }

    @Test
    public void urlEncodingHandlesNullAndBadInput() {
        assertEquals("", EncoderUtil.encode(null));
        assertEquals("a+b%E4%B8%AD", EncoderUtil.encode("a b中"));
        assertEquals("a b中", EncoderUtil.decode("a+b%E4%B8%AD"));
        assertEquals("100%", EncoderUtil.decode("100%"));
    }

    @Test
    public void filesWriteReadHashAndSize() throws Exception {
        String path = new File(folder.getRoot(), "a/b/note.txt").getPath();
        assertTrue(FileUtil.writerFile(path, "中文内容"));
        assertEquals("中文内容", FileUtil.readFile(path));
        assertTrue(FileUtil.writerFile(path, null));
        assertEquals("中文内容", FileUtil.readFile(path));
        assertFalse(FileUtil.writerFile("noparent.txt", "x"));
        assertEquals("", FileUtil.readFile(path + ".missing"));
        assertNull(FileUtil.getFileMD5(folder.getRoot()));
        assertEquals("0aff", FileUtil.bytesToHexString(new byte[] {0x0A, (byte) 0xFF}));
        assertNull(FileUtil.bytesToHexString(new byte[0]));
        assertEquals("512.00B", FileUtil.FormetFileSize(512));
        assertEquals("1.50K", FileUtil.FormetFileSize(1536));
        assertEquals("2.00M", FileUtil.FormetFileSize(2 * 1048576));
    }

    @Test
    public void jsonValuesAndModels() throws Exception {
        String json = "{\"Token\":\"t1\",\"info\":{\"id\":5}}";
        assertEquals("t1", JsonUtils.getValue(json, "token"));
        assertEquals("{\"id\":5}", JsonUtils.getValue(json, "info"));
        assertNull(JsonUtils.getValue(json, "none"));
        assertNull(JsonUtils.getValue("[1]", "token"));

        Role role = JsonUtils.bindData(new JSONObject("{\"name\":\"Ann\",\"level\":\"7\",\"exp\":9000000000,\"vip\":true,\"x\":1}"), Role.class);
        assertEquals("Ann", role.name);
        assertEquals(7, role.level);
        assertEquals(9000000000L, role.exp);
        assertTrue(role.vip);
        List<Role> roles = JsonUtils.bindDataList("[{\"name\":\"A\"},5,{\"name\":\"B\"}]", Role.class);
        assertEquals(2, roles.size());
        assertNull(ObjectMapper.bindModelList("{}", Role.class));
        assertEquals("B", new JSONObject(ObjectMapper.bindJson(roles.get(1))).getString("name"));
        Map map = JsonUtils.bindDataToModel("{\"status\":1,\"msg\":\"ok\",\"data\":\"d\"}");
        assertEquals("1", map.get("status"));
        assertNull(JsonUtils.bindDataToModel("{\"status\":1,\"msg\":\"ok\"}"));
    }

    @Test
    public void preferencesGiveTheirStatedFallbacks() {
        Context ctx = app();
        assertEquals("", SPUtil.getSP(null, "k", "fallback"));
        assertEquals(5, SPUtil.getSP(null, "k", 5));
        assertFalse(SPUtil.getSP(null, "k", true));
        assertEquals(7L, SPUtil.getSP(ctx, "missing", 7L));
        SPUtil.setSP(ctx, "k", "default file");
        SPUtil.setSP(ctx, "named", "k", "named file");
        assertEquals("default file", SPUtil.getSP(ctx, "k", ""));
        assertEquals("named file", SPUtil.getSP(ctx, "named", "k", ""));
        SPUtil.setSP(ctx, "flag", true);
        assertTrue(SPUtil.getSP(ctx, "flag", false));
    }

    @Test
    public void deviceIdIsKeptOnceStored() {
        Context ctx = app();
        SPUtil.setSP(ctx, "FZ_KEY_DEVICE_ID", "dev-1");
        assertEquals("dev-1", IMEIUtil.getDeviceIdAndroidId(ctx));
        SPUtil.setSP(ctx, "FZ_KEY_DEVICE_ID", "");
        String made = IMEIUtil.getDeviceIdAndroidId(ctx);
        assertTrue(made.contains("-"));
        assertEquals(made, SPUtil.getSP(ctx, "FZ_KEY_DEVICE_ID", ""));
        assertTrue(IMEIUtil.creatPushClientId(ctx).length() <= 22);
        assertEquals("", IMEIUtil.getDeviceIdAndroidId(null));
    }

    @Test
    public void delayedBroadcastWaitsAtLeastOneSecond() {
        Context ctx = app();
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        BroadcastUtil.sendBroadcastDelayed(ctx, new Intent("fz.TEST"), 0);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 1000 && at <= System.currentTimeMillis() + 1000);
        BroadcastUtil.sendBroadcast(ctx, new Intent("fz.NOW"));
        assertEquals("fz.NOW", shadowOf(app()).getBroadcastIntents().get(0).getAction());
    }
}
