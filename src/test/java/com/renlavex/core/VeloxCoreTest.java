/*
 * Runs Velox end to end under Robolectric: init against the ad config server that
 * AdConfigServer.start() brings up, ad type support, plugin init failure, lifecycle forwarding, ad
 * wrappers with unknown positions, the launch screen, the floating agreement icon and the
 * alert-handling chrome client. Most tests begin with TestSupport.initVelox or resetVelox, which
 * clear the VeloxCore, VXConfigMgr and VXPlugins singletons so that no state from an earlier test
 * carries over. Callbacks come back through the main looper, so tests idle it, directly or through
 * TestSupport.await, before they assert. Listeners are made with TestSupport.recorder, which logs
 * each call as name[args] into a list that the assertions compare.
 */
package com.renlavex.core;

import static com.renlavex.TestSupport.initVelox;
import static com.renlavex.TestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlavex.TestSupport;
import com.renlavex.core.common.activity.ActivityLifeCycleManager;
import com.renlavex.core.common.activity.CommonLaunchSplashActivity;
import com.renlavex.core.common.activity.IActivityLifeCycleListener;
import com.renlavex.core.common.floatview.FloatWindowService;
import com.renlavex.core.common.web.IJsAlertListener;
import com.renlavex.core.common.web.SimpleWCClient;
import com.renlavex.core.data.InitParams;
import com.renlavex.core.data.PluginInfo;
import com.renlavex.core.plugin.IAdListener;
import com.renlavex.core.plugin.VXConfigMgr;
import com.renlavex.core.plugin.VXPlugins;
import com.renlavex.core.plugin.banner.IBannerAdListener;
import com.renlavex.core.plugin.banner.VXBannerAd;
import com.renlavex.core.plugin.interstitial.IInterstitialAdListener;
import com.renlavex.core.plugin.interstitial.VXInterstitialAd;
import com.renlavex.core.plugin.reward.IRewardAdListener;
import com.renlavex.core.plugin.reward.VXRewardAd;
import com.renlavex.core.plugin.splash.ISplashAdListener;
import com.renlavex.core.plugin.splash.VXSplashAd;
import com.renlavex.plugin.gromore.GromoreAd;
import com.renlavex.plugin.gromore.GromoreAds;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VeloxCoreTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own set-up
     * activity, used both as the init context and as the lifecycle argument.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void initFetchesAdConfigCreatesPluginAndAnswersRepeatAtOnce() throws Exception {
        assertEquals("ok", initVelox(activity));
        // After a successful init the fetched config is in place: position reward_1 maps to its
        // channel ad id, and the plugin params carry the app id the plugin reads. The support
        // check accepts "Reward" with a capital letter but rejects "video".
        assertEquals("vx_reward_100003", VXConfigMgr.getInstance().getChannelAdId("reward_1"));
        assertEquals("gm_app_5100001", VXConfigMgr.getInstance().getAdParams().getString("GROMORE_AD_APP_ID"));
        assertTrue(Velox.getInstance().isSupportAdType("Reward"));
        assertFalse(Velox.getInstance().isSupportAdType("video"));

        List<String> events = new ArrayList<>();
        // A second init after success is answered at once: events already holds onInitSuccess on
        // the very next line, with no looper idling in between.
        Velox.getInstance().init(activity, recorder(IAdInitListener.class, events));
        assertEquals(List.of("onInitSuccess"), events);
    }

    @Test
    public void initParamsWinOverTheFileAndARefusedFetchFailsWith102() throws Exception {
        // The wrong key makes the server refuse the config fetch, which reaches the listener as
        // code -102 with the message "sign error".
        assertEquals("-102:sign error", initVelox(activity, new InitParams("10001", "wrong-key", "1", "portrait")));
        // The orientation passed in InitParams is what VXConfigMgr reports, even though the fetch
        // failed. With no config, no ad type is supported.
        assertEquals("portrait", VXConfigMgr.getInstance().getGameOrientation());
        assertFalse(Velox.getInstance().isSupportAdType("reward"));
    }

    @Test
    public void aPluginInitFailureIsNotAnsweredAsSuccessByTheNextInit() throws Exception {
        // Sets up by hand what initVelox would, and in addition clears the GromoreAds singleton
        // and writes a PluginInfo naming GromoreAd into VXPlugins' private pluginInfo field, so
        // that init runs the real plugin init path.
        server.AdConfigServer.start();
        TestSupport.resetVelox();
        Field gromoreAds = GromoreAds.class.getDeclaredField("instance");
        gromoreAds.setAccessible(true);
        gromoreAds.set(null, null);
        PluginInfo gromore = new PluginInfo();
        gromore.setClazz(GromoreAd.class.getName());
        Field pluginInfo = VXPlugins.class.getDeclaredField("pluginInfo");
        pluginInfo.setAccessible(true);
        pluginInfo.set(VXPlugins.getInstance(), gromore);
        // Channel 2 has no ad config, so the plugin gets no app id and reports its failure.
        InitParams noConfig = new InitParams(null, null, "2", null);
        List<String> events = new ArrayList<>();
        Velox.getInstance().init(activity, noConfig, recorder(IAdInitListener.class, events));
        TestSupport.await(() -> events.size() == 1);
        // The second init must wait for its own callback. Both recorded events must be
        // onInitFailed with -104, so a failed plugin init must not leave state that a later init
        // reports as success.
        Velox.getInstance().init(activity, noConfig, recorder(IAdInitListener.class, events));
        TestSupport.await(() -> events.size() == 2);
        assertTrue(events.toString(), events.get(0).startsWith("onInitFailed[-104") && events.get(1).startsWith("onInitFailed[-104"));
    }

    @Test
    public void activityLifecycleReachesListenersWithStopAsStop() {
        List<String> events = new ArrayList<>();
        ActivityLifeCycleManager.getInstance().addListener("test", recorder(IActivityLifeCycleListener.class, events));
        // Each lifecycle call must reach the registered listener as the method of the same name,
        // in the same order.
        Velox.getInstance().onStart(activity);
        Velox.getInstance().onStop(activity);
        Velox.getInstance().onDestroy(activity);
        ActivityLifeCycleManager.getInstance().removeListener("test");
        // This call comes after the listener is removed, so only the three earlier calls are
        // counted.
        Velox.getInstance().onCreate(activity);
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("onStart") && events.get(1).startsWith("onStop") && events.get(2).startsWith("onDestroy"));
    }

    @Test
    public void everyWrapperFailsLoadWithCode1ForAnUnmappedPosition() throws Exception {
        assertEquals("ok", initVelox(activity));
        List<String> events = new ArrayList<>();
        // Each of the four wrapper types reports onLoadFailed with code 1 and a message starting
        // "no source" when the position has no entry in the fetched config. All four arrive
        // synchronously, with no idling.
        VXSplashAd splash = new VXSplashAd(activity, "no_such_pos");
        splash.setAdListener(recorder(ISplashAdListener.class, events));
        splash.load(activity);
        VXInterstitialAd interstitial = new VXInterstitialAd(activity, "no_such_pos");
        interstitial.setAdListener(recorder(IInterstitialAdListener.class, events));
        interstitial.load(activity);
        VXRewardAd reward = new VXRewardAd(activity, "no_such_pos", "gold", 1);
        reward.setAdListener(recorder(IRewardAdListener.class, events));
        reward.load(activity);
        VXBannerAd banner = new VXBannerAd(activity, "no_such_pos");
        banner.setAdListener(recorder(IBannerAdListener.class, events));
        banner.load(activity);
        assertEquals(4, events.size());
        for (String event : events) {
            assertTrue(event, event.startsWith("onLoadFailed[1, no source"));
        }
    }

    @Test
    public void launchScreenInitsAndOpensTheGameActivityWithin5s() throws Exception {
        TestSupport.resetVelox();
        server.AdConfigServer.start();
        CommonLaunchSplashActivity launch = Robolectric.buildActivity(CommonLaunchSplashActivity.class).setup().get();
        // The launch activity inits Velox by itself. Splash support turning true shows that the
        // config has arrived.
        TestSupport.await(() -> Velox.getInstance().isSupportAdType("splash"));
        // Five more seconds of looper time must be enough for the launch screen to start the game
        // activity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.u8.sdk.U8UnityContext", shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void floatingIconOpensAgreementDialogsAndLeavesOnPause() throws Exception {
        Velox.getInstance().onResume(activity);
        // onResume posts the floating icon, and one second of looper time lets it attach. The
        // views are read from FloatWindowService's private fields through field().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View icon = field(FloatWindowService.getInstance(), "btnFloatView");
        assertTrue(((View) field(FloatWindowService.getInstance(), "floatView")).isAttachedToWindow());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with no move between them. The test expects
        // this to open the agreement dialog.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView desc = privacy.findViewById(R.id.vx_protocol_desc);
        Spanned text = (Spanned) desc.getText();
        // The two agreement titles sit at fixed offsets in the description, 62 to 68 and 69 to 75,
        // six characters each including the brackets. Clicking the span over the second title
        // opens the privacy policy detail dialog.
        assertEquals("《用户协议》", text.subSequence(62, 68).toString());
        assertEquals("《隐私政策》", text.subSequence(69, 75).toString());
        text.getSpans(69, 75, ClickableSpan.class)[0].onClick(desc);

        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) detail.findViewById(R.id.vx_protocol_detail_title)).getText().toString());
        WebView web = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.vx_webview_wrapper)).getChildAt(0);
        // The detail dialog adds a WebView as the first child of its wrapper and loads the privacy
        // policy page bundled in the app's assets.
        assertEquals("file:///android_asset/vx_privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.vx_protocol_detail_back).performClick();
        assertFalse(detail.isShowing());

        Velox.getInstance().onPause(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // After onPause and idling, the service's floatView field is null, so the icon is taken
        // down while the activity is paused.
        assertNull(field(FloatWindowService.getInstance(), "floatView"));
    }

    @Test
    public void simpleChromeClientHandsAlertsToItsListenerOrConfirmsThem() {
        AtomicReference<Boolean> confirmed = new AtomicReference<>();
        JsResult result = new JsResult(r -> confirmed.set(r.getResult()));
        AtomicReference<String> got = new AtomicReference<>();
        IJsAlertListener listener = (message, r) -> got.set(message);
        // When a listener is set, the message goes to it and the JsResult is left alone, so
        // confirmed stays null. With a null listener the client confirms the result itself. Both
        // calls return true.
        assertTrue(new SimpleWCClient(listener).onJsAlert(null, "u", "hello", result));
        assertEquals("hello", got.get());
        assertNull(confirmed.get());
        assertTrue(new SimpleWCClient(null).onJsAlert(null, "u", "hi", result));
        assertTrue(confirmed.get());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField only finds fields declared on the target's own class, not inherited
        // ones. The unchecked cast fails only where the caller assigns the value to a variable of
        // the wrong type.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }
}
