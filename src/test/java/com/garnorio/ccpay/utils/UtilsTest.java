/*
 * Checks the SDK's helper classes under Robolectric: DNS address checks, proxy detection, the
 * device id and its encrypted file, channel reading from an installed APK, JSON mapping, day
 * checks, process info and logging. Cached singletons are cleared with reset before use.
 * Background work is awaited with drainBackground, which relies on PriorityThreadPool running
 * tasks in order.
 */
package com.garnorio.ccpay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccpay.utils.channel.ChannelHelper;
import com.garnorio.ccpay.utils.http.HttpDns;
import com.garnorio.ccpay.utils.http.HttpHelper;
import com.garnorio.ccpay.utils.thread.PriorityThreadPool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The channel SDK's helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CCPaySdk.getInstance().init(activity);
        app = activity.getApplication();
    }

    /**
     * Sets a static field to null, so the next getInstance builds a new singleton instead of
     * reusing one from an earlier test.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void drainBackground() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // The pool runs one task at a time in order, so once this latch task runs, every earlier
        // background task has finished; the wait is bounded at 10 s.
        PriorityThreadPool.getInstance().executeBkgTask(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void httpDnsFlagsHostWhoseAddressDiffersFromStoredOne() throws Exception {
        reset(HttpDns.class, "instance");
        // Stored entries map the MD5 of a host name to its encoded address; localhost gets a
        // documentation-range address it doesn't resolve to.
        app.getSharedPreferences("abc.aby", Context.MODE_PRIVATE).edit()
                .putString(MD5Util.string2MD5("localhost"), ProtocolBase.encode("192.0.2.7"))
                .putString(MD5Util.string2MD5("127.0.0.1"), ProtocolBase.encode("192.0.2.8"))
                .commit();
        HttpDns dns = HttpDns.getInstance();
        dns.parseIpOnce("127.0.0.1"); // stores the address it resolves to
        dns.parseHost("localhost");
        dns.parseHost("127.0.0.1");
        dns.parseHost("unchecked.invalid");
        // The assertions follow this, so any checks the calls above queued on the background pool
        // have already run.
        drainBackground();
        assertEquals("192.0.2.7", dns.getHostIp("localhost"));
        assertNull(dns.getHostIp("127.0.0.1"));
        assertNull(dns.getHostIp("unchecked.invalid"));
        assertEquals(MD5Util.string2MD5("localhost"),
                app.getSharedPreferences("abc.aby", Context.MODE_PRIVATE).getString("abc.aby", null));
    }

    @Test
    public void illegalNetworkWithAndWithoutProxy() {
        assertFalse(HttpHelper.isIllegalNetwork(app));
        System.setProperty("http.proxyHost", "proxy.invalid");
        System.setProperty("http.proxyPort", "8888");
        try {
            // A proxy host with a numeric port counts as illegal; an unreadable port makes the
            // check return false again.
            assertTrue(HttpHelper.isIllegalNetwork(app));
            System.setProperty("http.proxyPort", "none"); // unreadable port
            assertFalse(HttpHelper.isIllegalNetwork(app));
        } finally {
            // System properties are JVM-wide, so they are cleared even when an assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void uniqueIdIsStableAndReadBackFromEncryptedFile() throws Exception {
        // Mounted external storage and granted permissions let the helper write its id file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        reset(UserDeviceInfoHelper.class, "sInstance");
        UserDeviceInfoHelper helper = UserDeviceInfoHelper.getInstance();
        helper.init(app);
        String id = helper.getUniqueId(app, "aid", "imei", "mac");
        // The id is the MD5 of the three values concatenated, "aidimeimac" here.
        assertEquals(MD5Util.string2MD5("aidimeimac"), id);
        // A second call with a different first value still returns the first id, so the id stays
        // fixed once made.
        assertEquals(id, helper.getUniqueId(app, "other", "imei", "mac"));

        File file = new File(Environment.getExternalStorageDirectory(), "lionMarket/.device_id");
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The file doesn't hold the id in clear text; decrypting it gives JSON whose deviceId is
        // the id.
        assertFalse(stored.contains(id));
        assertEquals(id, new JSONObject(AESUtils.decrypt(stored)).getString("deviceId"));

        // Clearing the preferences and the singleton leaves only the file, which must still give
        // the same id.
        app.getSharedPreferences("ccpay_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        reset(UserDeviceInfoHelper.class, "sInstance");
        helper = UserDeviceInfoHelper.getInstance();
        helper.init(app);
        assertEquals(id, helper.getUniqueId(app, "other", "imei", "mac"));
    }

    @Test
    public void channelIsReadFromMarketApkAndEmptyWithoutIt() throws Exception {
        assertEquals("", UserChannelHelper.readUserChannelName(app));

        File apk = File.createTempFile("market", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            // The channel is carried as JSON in the zip comment of the market package's APK.
            zip.setComment("{\"channel\":\"store9\"}");
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.garnorio.market";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // Installing a package whose sourceDir points at that file makes both helpers read store9
        // from it.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals("store9", ChannelHelper.getChannel(app));
        assertEquals("store9", UserChannelHelper.readUserChannelName(app));
    }

    /**
     * The fields cover a primitive, a string, a boolean, an array, a nested bean, a private field,
     * a boxed number, a list and a string array.
     */
    public static class Bean {
        public int n;
        public String s;
        public boolean b;
        public int[] arr;
        public Bean child;
        private int p;
        public Integer boxed;
        public List<String> list;
        public String[] names;
    }

    @Test
    public void jsonUtilsBothWays() throws Exception {
        Bean bean = new Bean();
        bean.n = 3;
        bean.s = "x";
        bean.arr = new int[]{1, 2, 3};
        bean.p = 7;
        bean.names = new String[]{"u", "v"};
        JSONObject json = JsonUtils.ObjectToJsonObject(bean);
        assertEquals(3, json.getInt("n"));
        assertEquals("x", json.getString("s"));
        assertEquals("[1,2,3]", json.getJSONArray("arr").toString());
        // A null nested bean is left out, while the private field p is still written.
        assertFalse(json.has("child"));
        assertEquals(7, json.getInt("p"));
        assertEquals("[\"u\",\"v\"]", json.getJSONArray("names").toString());

        // Keys absent from the JSON, such as arr, keep their default values.
        Bean back = JsonUtils.JsonToObject("{\"n\":5,\"s\":\"y\",\"b\":true,\"p\":4,\"boxed\":6,\"list\":[\"u\"]}", Bean.class);
        assertEquals(5, back.n);
        assertEquals("y", back.s);
        assertTrue(back.b);
        assertEquals(4, back.p);
        assertEquals(Integer.valueOf(6), back.boxed);
        assertEquals(Arrays.asList("u"), back.list);
        // optDouble falls back to later keys: a is missing, so b's 2.5 is returned.
        assertEquals(2.5, JsonUtils.optDouble(new JSONObject("{\"b\":2.5}"), "a", "b"), 0);
        // A JSON array where an object is expected gives null rather than an exception.
        assertNull(JsonUtils.JsonToObject("[]", Bean.class));
    }

    @Test
    public void isTodayAtBothEndsOfTheDay() throws Exception {
        TimeHelper helper = new TimeHelper();
        long start = helper.getStartTime();
        // Both ends count as today: start and start + DAY_TIME are in, while one millisecond
        // beyond either end is out.
        assertTrue(helper.isToday(start));
        assertTrue(helper.isToday(start + TimeHelper.DAY_TIME));
        assertFalse(helper.isToday(start - 1));
        assertFalse(helper.isToday(start + TimeHelper.DAY_TIME + 1));

        Field started = TimeHelper.class.getDeclaredField("mStartTime"); // made yesterday
        started.setAccessible(true);
        started.setLong(helper, start - TimeHelper.DAY_TIME);
        // With the stored start a day old, the current time must still count as today.
        assertTrue(helper.isToday(System.currentTimeMillis()));
    }

    @Test
    public void currentProcessNameAndMaxAspect() {
        assertEquals(app.getPackageName(), SystemUtils.getCurrentProcessName(app));
        SystemUtils.setMaxAspect(app);
        // setMaxAspect writes 2.3 into the application's meta-data under android.max_aspect.
        assertEquals("2.3", app.getApplicationInfo().metaData.getString("android.max_aspect"));
    }

    @Test
    public void loggerWritesEveryLevel() {
        ShadowLog.clear();
        Logger.i("a");
        Logger.d("T", "d");
        Logger.e("T", "e", new IllegalStateException("x"));
        // The one-argument i uses tag Logger and wraps the message in commas, as the expected text
        // shows.
        assertEquals("Logger , a , ", ShadowLog.getLogsForTag("Logger").get(0).msg);
        ShadowLog.LogItem d = ShadowLog.getLogsForTag("T").get(0);
        ShadowLog.LogItem e = ShadowLog.getLogsForTag("T").get(1);
        assertEquals(Log.DEBUG, d.type);
        assertEquals(Log.ERROR, e.type);
        // The error entry keeps the passed throwable itself, not only its message.
        assertEquals("x", e.throwable.getMessage());
    }
}
