/*
 * Exercises CCUser inside Robolectric: each test gets a resumed U8UnityContext activity and a
 * CCUser built on it, and results are read back from log lines rather than from return values.
 * What reached the game is taken from UnityPlayer-tagged messages prefixed
 * "(u8sdk_callback).<method>: ", and what reached the pay SDK from CCPaySdk-tagged messages.
 * initWithFixedPay swaps the CC_FixedPay value in the shared SDKParams around a freshly built
 * CCUser and restores it afterwards, so the change cannot leak into later tests.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garnorio.ccpay.sdk.CCPaySdk;
import com.renlavex.core.data.SDKParams;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * CCUser created as U8 creates a user plugin, with the game activity current; results are read
 * where U8SDK hands them to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class CCUserTest {
    /**
     * Kept as a controller, not just the activity, so tests can drive pause/resume and check
     * finishing after exit.
     */
    private ActivityController<U8UnityContext> game;
    private CCUser user;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(U8UnityContext.class).setup();
        // Building the CCUser already runs its init, which is why a test sees one OnResult before
        // calling anything.
        user = new CCUser(game.get());
    }

    /** Payloads U8SDK sent to the game's method, oldest first. */
    private static List<String> sent(String method) {
        List<String> out = new ArrayList<>();
        // For method "OnResult" the prefix is "(u8sdk_callback).OnResult: ", so a message
        // "(u8sdk_callback).OnResult: {...}" yields just "{...}".
        String prefix = "(u8sdk_callback)." + method + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(prefix)) out.add(item.msg.substring(prefix.length()));
        }
        return out;
    }

    private static String last(String method) {
        List<String> all = sent(method);
        // Null when nothing was sent, so an assertion fails on the value instead of throwing
        // IndexOutOfBoundsException.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Calls that reached CCPaySdk starting with the prefix. */
    private static List<String> calls(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CCPaySdk")) {
            // Whole messages are kept; calls("") therefore matches every CCPaySdk message.
            if (item.msg.startsWith(prefix)) out.add(item.msg);
        }
        return out;
    }

    /** Runs a new CCUser's init with CC_FixedPay set to value, then puts the shipped value back. */
    private void initWithFixedPay(String value, Runnable body) {
        // The params come from the U8SDK singleton, so a change made here stays for every later
        // test unless undone.
        SDKParams params = U8SDK.getInstance().getSDKParams();
        String shipped = params.getString("CC_FixedPay");
        // The shipped value must exist, or the finally block would have nothing real to put back.
        assertNotNull(shipped);
        params.put("CC_FixedPay", value);
        try {
            // Rebuilt after the put so its init reads the changed value; this user replaces the
            // one from setUp.
            user = new CCUser(game.get());
            body.run();
        } finally {
            params.put("CC_FixedPay", shipped);
        }
    }

    @Test
    public void initSucceedsAndFailsWhenFixedPayUnreadable() {
        // Only setUp's CCUser has initialised so far, so exactly one "init success" is expected; a
        // null CC_FixedPay then yields code 2.
        assertEquals(Arrays.asList("{\"code\":1,\"msg\":\"init success\"}"), sent("OnResult"));
        initWithFixedPay(null, () -> assertEquals("{\"code\":2,\"msg\":\"init failed\"}", last("OnResult")));
    }

    @Test
    public void loginSendsUidTokenAndUsername() throws Exception {
        user.login();
        JSONObject json = new JSONObject(last("OnLoginResult"));
        for (String key : new String[] {"uid", "token", "username"}) {
            // The key is the failure message; getString throws JSONException if the key is missing
            // entirely.
            assertFalse(key, json.getString(key).isEmpty());
        }
    }

    @Test
    public void logoutAndSwitchLoginReachOnLogout() {
        user.logout();
        user.switchLogin();
        assertEquals(2, sent("OnLogout").size());
    }

    @Test
    public void submitExtraDataSkipsNonNumericRoleLevel() {
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setServerID(7);
        data.setRoleID("r1");
        // "12" passes through, "" is sent as roleLevel 0, and "high" never reaches CCPaySdk, hence
        // two expected calls for three submits.
        for (String level : new String[] {"12", "", "high"}) {
            data.setRoleLevel(level);
            user.submitExtraData(data);
        }
        assertEquals(Arrays.asList("submitExtraData. dataType:3;serverID:7;roleID:r1;roleLevel:12",
                "submitExtraData. dataType:3;serverID:7;roleID:r1;roleLevel:0"), calls("submitExtraData"));
    }

    @Test
    public void antiAddictionAndSupportedMethods() {
        user.queryAntiAddiction();
        assertEquals("{\"code\":29,\"msg\":\"18\"}", last("OnResult"));
        for (String m : new String[] {"login", "switchLogin", "logout", "exit", "submitExtraData", "queryAntiAddiction"}) {
            assertTrue(m, user.isSupportMethod(m));
        }
        assertFalse(user.isSupportMethod("pay"));
    }

    @Test
    public void payResultsAndFixedPayPrice() {
        PayParams pay = new PayParams();
        pay.setOrderID("o1");
        pay.setProductId("p1");
        pay.setPrice(600);
        pay.setServerId("3");
        // Under "false": the first pay fails (code 11), the second succeeds (code 10), and server
        // "s3" fails Integer parsing before reaching pay4OLGame, giving 2 pay4OLGame calls.
        initWithFixedPay("false", () -> {
            CCSDK.getInstance().pay(pay);
            assertTrue(last("OnResult").startsWith("{\"code\":11,\"msg\":"));
            CCPaySdk.getInstance().setNextPaySucceed(true);
            CCSDK.getInstance().pay(pay);
            assertEquals("{\"code\":10,\"msg\":\"pay success\"}", last("OnResult"));
            pay.setServerId("s3");
            CCSDK.getInstance().pay(pay);
            assertEquals("{\"code\":11,\"msg\":\"For input string: \\\"s3\\\"\"}", last("OnResult"));
        });
        // Restored to a numeric id so the fixed-pay run is not stopped by the same parse error.
        pay.setServerId("3");
        initWithFixedPay("true", () -> CCSDK.getInstance().pay(pay));
        // Two calls from the "false" run plus one from the "true" run make 3; only the last
        // carries an empty price.
        List<String> pays = calls("pay4OLGame");
        assertEquals(3, pays.size());
        assertTrue(pays.get(0).contains(";price:600;") && pays.get(1).contains(";price:600;"));
        assertTrue(pays.get(2), pays.get(2).contains(";price:;"));
    }

    @Test
    public void exitFinishesGameThenEndsProcess() {
        SecurityManager previous = System.getSecurityManager();
        // Permits everything except exit, which becomes an exception carrying the status, so the
        // test JVM survives System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            user.exit();
            // Reached only if exit returns without calling System.exit.
            fail("System.exit not reached");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // System.exit aborted the rest of exit, so finishing here proves finish was called before
        // it.
        assertTrue(game.get().isFinishing());
        // containsAll checks presence only, not order.
        assertTrue(calls("").containsAll(Arrays.asList("dismissFloating", "killApp")));
    }

    @Test
    public void gamePauseAndResumeReachCCPaySdk() {
        // Drops the onResume logged while setUp resumed the activity, so only this pause/resume
        // pair is counted.
        ShadowLog.clear();
        game.pause().resume();
        assertEquals(Arrays.asList("onPause"), calls("onPause"));
        assertEquals(Arrays.asList("onResume"), calls("onResume"));
    }
}
