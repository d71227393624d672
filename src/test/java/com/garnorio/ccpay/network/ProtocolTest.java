/*
 * Runs the channel's login, order, composite, config, play-log and failure protocols end to end
 * against a local channel API server under Robolectric. Each test builds a protocol with a Result
 * listener and calls post, which sends the request and keeps running the main looper until
 * onFinish. The test then checks either the bean or the failure fields.
 */
package com.garnorio.ccpay.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.garnorio.ccpay.bean.EntityOutBean;
import com.garnorio.ccpay.network.protocols.ProtocolCommonserviceGetSdkLogOutAdv;
import com.garnorio.ccpay.network.protocols.ProtocolConfigLoadImpl;
import com.garnorio.ccpay.network.protocols.ProtocolUploadUserPlayLogNet;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccsdk.ProtocolOrder;
import com.garnorio.ccsdk.ProtocolUser;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.ccsdk.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ChannelApiServer;

/** The channel's protocols against the channel API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private Application app;

    /**
     * Records whichever callbacks arrive. finished is set by onFinish, which post waits for after
     * both success and failure.
     */
    static class Result extends SimpleIProtocolListener {
        Object value;
        int state;
        String msg;
        boolean finished;

        @Override public void onSuccess(Object result) { value = result; }
        @Override public void onFailure(int s, String m) { state = s; msg = m; }
        @Override public void onFinish() { finished = true; }

        /**
         * A success result is a KeyValuePair of status and bean; the bean is returned only when
         * the status is 200.
         */
        Object bean() {
            KeyValuePair<?, ?> kv = (KeyValuePair<?, ?>) value;
            assertEquals(200, kv.first);
            return kv.second;
        }
    }

    /** A protocol of two children whose bean holds each child's data at its index. */
    static class Pair extends ProtocolCompositeBase<Object[]> {
        Pair(Application app, IProtocolListener l, ProtocolBase... children) { super(app, l, children); }
        @Override protected Object[] createDataBean() { return new Object[2]; }
        /**
         * index is the child's position, so bean[0] gets the first child's data and bean[1] the
         * second's.
         */
        @Override protected void parseResult(int index, Object[] bean, Object data) { bean[index] = data; }
    }

    @Before
    public void setUp() throws Exception {
        // Starts the local server, then initialises CCPaySdk with a Robolectric activity whose
        // application the protocols use.
        ChannelApiServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CCPaySdk.getInstance().init(activity);
        app = activity.getApplication();
    }

    static Result post(ProtocolBase protocol, Result result) throws Exception {
        protocol.postRequest();
        // Polls for up to 10 s. Each round it idles the main looper so callbacks posted there run,
        // then sleeps 5 ms.
        for (long end = System.currentTimeMillis() + 10000; !result.finished && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A request that never finishes fails the test here instead of passing silently.
        assertTrue(result.finished);
        return result;
    }

    private ProtocolUser user(String token, Result r) {
        // A null token makes the server refuse the sync, as refusedSyncReachesOnFailure shows.
        return new ProtocolUser(app, "cc", "p42", token, null, r);
    }

    private ProtocolOrder order(Result r) {
        // The arguments match the later assertions: transaction cp-7, product gold titled Gold,
        // amount 6, user p42 and ext ext1.
        return new ProtocolOrder(app, "cp-7", "gold", "Gold", "6", "cc", "p42", "tok", "ext1", r);
    }

    @Test
    public void syncLoginGivesUserInfo() throws Exception {
        Result r = new Result();
        UserInfo info = (UserInfo) post(user("tok", r), r).bean();
        assertEquals("p42", info.partnerUserId);
        assertEquals("cc_p42", info.userName);
        assertEquals(16, info.uid.length());
        assertEquals(32, info.token.length());
    }

    @Test
    public void refusedSyncReachesOnFailure() throws Exception {
        Result r = new Result();
        post(user(null, r), r);
        assertNull(r.value);
        // A refusal reaches onFailure with state -1 and the server's message, and onSuccess never
        // runs.
        assertEquals(-1, r.state);
        assertEquals("partnerUserId and partnerUserToken are required", r.msg);
    }

    @Test
    public void createOrderGivesOrderInfo() throws Exception {
        Result r = new Result();
        SdkOrderInfo info = (SdkOrderInfo) post(order(r), r).bean();
        assertEquals("gold", info.productId);
        assertEquals("Gold", info.productTitle);
        // The amount sent as "6" comes back with two decimals.
        assertEquals("6.00", info.orderAmount);
        assertEquals("cp-7", info.transactionNo);
        assertEquals("ext1", info.ext);
        assertEquals("p42", info.partnerUserId);
        assertTrue(info.orderId.startsWith("CC"));
        assertTrue(info.payResultNotifyUrl.endsWith(info.orderId));
    }

    @Test
    public void compositeSendsOneRequestAndBuildsBeanInOrder() throws Exception {
        // Taking the request count first lets the test detect exactly one new request.
        int before = ChannelApiServer.REQUESTS.size();
        Result r = new Result();
        // The children get null listeners; only the composite's Result is told of the outcome.
        Object[] bean = (Object[]) post(new Pair(app, r, user("tok", null), order(null)), r).bean();
        assertEquals(before + 1, ChannelApiServer.REQUESTS.size());
        // The single request's action joins the children's actions with a comma, in child order.
        assertEquals("v3.ccsdk.syncLogin,v3.ccsdk.createBuyOrder",
                ChannelApiServer.REQUESTS.get(before).getString("action"));
        assertEquals("cc_p42", ((UserInfo) bean[0]).userName);
        assertEquals("cp-7", ((SdkOrderInfo) bean[1]).transactionNo);

        // the first refused child's message is the result
        Result refused = new Result();
        // The user child is refused here, so the whole composite fails even though the order child
        // is valid.
        post(new Pair(app, refused, user(null, null), order(null)), refused);
        assertNull(refused.value);
        assertEquals("partnerUserId and partnerUserToken are required", refused.msg);
    }

    @Test
    public void logOutAdvGivesEntityOutBean() throws Exception {
        Result r = new Result();
        EntityOutBean bean = (EntityOutBean) post(new ProtocolCommonserviceGetSdkLogOutAdv(app, r), r).bean();
        // Both the title and the end of the link are expected to carry the app's package name.
        assertEquals(app.getPackageName(), bean.title);
        assertTrue(bean.linkUrl.endsWith("/" + app.getPackageName()));
    }

    @Test
    public void configLoadStoresUrlsThatGettersReturn() throws Exception {
        // Before the config load, the getter returns a built-in default URL.
        assertEquals("https://m.vendor.example/sdk-client/prevent-fatigue.html",
                ProtocolConfigLoadImpl.getUSER_ANTI_ADDICT_SYSTEM(app));
        Result r = new Result();
        post(new ProtocolConfigLoadImpl(app, r), r);
        String base = HttpConstants.getBusApi().replaceAll("(//[^/]+)/.*", "$1");
        assertEquals(base + "/ccpay/h5/purchase/#", ProtocolConfigLoadImpl.getH5_BASE(app));
        assertEquals(base + "/ccpay/h5/prevent-fatigue.html", ProtocolConfigLoadImpl.getUSER_ANTI_ADDICT_SYSTEM(app));
        assertEquals(base + "/ccpay/h5/family-controls.html", ProtocolConfigLoadImpl.getUSER_PARENT_2_SUPERVISE(app));
        assertEquals(base + "/ccpay/h5/contact.html", ProtocolConfigLoadImpl.getCONTACT_US_URL(app));
        assertEquals(base + "/ccpay/h5/privacy.html", ProtocolConfigLoadImpl.getUSER_PRIVACY_URL(app));
    }

    @Test
    public void playLogSendsTimeAndCrashLogAndClearsThem() throws Exception {
        // Play time and a crash log are stored first, so the upload has something to send.
        ProtocolUploadUserPlayLogNet.writePlayTime(app, 1500);
        ProtocolUploadUserPlayLogNet.writeErrorLog(app, "boom");
        int before = ChannelApiServer.REQUESTS.size();
        Result r = new Result();
        post(new ProtocolUploadUserPlayLogNet(app, ProtocolUploadUserPlayLogNet.readPlayTime(app), r), r);
        JSONObject sent = ChannelApiServer.REQUESTS.get(before).getJSONObject("data")
                .getJSONObject("reportLog.developGame.uploadUserPlayLog");
        assertEquals(1500, sent.getLong("play_time"));
        assertEquals(1, sent.getInt("crash_flag"));
        assertEquals("boom", sent.getString("crash_bug_log"));
        assertEquals(app.getPackageName(), sent.getString("report_package_name"));
        // A successful upload clears both stored values.
        assertEquals(0, ProtocolUploadUserPlayLogNet.readPlayTime(app));
        assertEquals("", ProtocolUploadUserPlayLogNet.readErrorLog(app));

        ProtocolUploadUserPlayLogNet.writeErrorLog(app, "later");
        // With play time 0, postLog sends no request and keeps the new crash log, as the two
        // assertions below show.
        ProtocolUploadUserPlayLogNet.postLog(app, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ChannelApiServer.REQUESTS.size());
        assertEquals("later", ProtocolUploadUserPlayLogNet.readErrorLog(app));
    }

    @Test
    public void unreachableServerGivesFailure() throws Exception {
        // Port 1 on loopback accepts no connection, so the request fails with state -1 and some
        // message.
        HttpConstants.setConstantApi("http://127.0.0.1:1/none?action=%s&sign=%s");
        try {
            Result r = new Result();
            post(user("tok", r), r);
            assertNull(r.value);
            assertEquals(-1, r.state);
            assertNotNull(r.msg);
        } finally {
            // Being in finally, the override is replaced even when an assertion fails, so it
            // doesn't leak into later tests.
            HttpConstants.setConstantApi("");
        }
    }
}
