/*
 * Tests GameAdWrapper as a Unity game calls it, against Velox with a test plugin and a config
 * server started per test. setUp builds the game activity, resets Velox and the wrapper singleton,
 * calls initAd and waits until init has been logged. Ad callbacks are read from UnityPlayer log
 * lines prefixed for OnAdResult and compared as exact JSON strings built by ev. Ad screens are
 * found through the intents the game activity started, built with Robolectric, and driven by
 * clicks, lifecycle steps or video preparation, while idle runs whatever the wrapper posted to the
 * main looper.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.renlavex.TestSupport;
import com.renlavex.core.Velox;
import com.renlavex.plugin.test.R;
import com.renlavex.plugin.test.ui.InterstitialActivity;
import com.renlavex.plugin.test.ui.RewardActivity;
import com.renlavex.plugin.test.ui.SplashActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import server.AdConfigServer;

/**
 * The ad calls a Unity game makes, with the game activity current and the test plugin behind
 * Velox; results are read where Unity gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdWrapperTest {
    private Activity game;
    private GameAdWrapper ads;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(U8UnityContext.class).setup().get();
        AdConfigServer.start();
        TestSupport.resetVelox();
        // Cleared through package access so getInstance builds a new wrapper, not one carrying the
        // previous test's loaded ads or banner.
        GameAdWrapper.instance = null;
        ads = GameAdWrapper.getInstance();
        ads.initAd(game);
        // The await is given a check for a GameAdWrapper log starting with "velox init", so tests
        // begin only once init reported; that prefix matches any outcome, and
        // initAdInitsVeloxWithItsPlugin checks it was success.
        TestSupport.await(() -> ShadowLog.getLogsForTag("GameAdWrapper").stream()
                .anyMatch(l -> l.msg.startsWith("velox init")));
    }

    private static String ev(String adType, String eventType) {
        // For ("splash", "onShow") this gives {"adType":"splash","eventType":"onShow"}; key order
        // matters because results are compared as strings.
        return "{\"adType\":\"" + adType + "\",\"eventType\":\"" + eventType + "\"}";
    }

    /** What Unity's OnAdResult received, oldest first. */
    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        String prefix = "(u8sdk_callback).OnAdResult: ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(prefix)) out.add(item.msg.substring(prefix.length()));
        }
        return out;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; steps the wrapper posts there do not happen
        // until a test calls this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects garbage until a fresh object's weak reference has been cleared. */
    private static void collectGarbage() {
        // The new Object is reachable only through the weak reference, so its clearing shows a
        // collection ran; tests call this so anything held only weakly is gone before the ad is
        // driven further.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        while (probe.get() != null) System.gc();
    }

    private Object held(String field) throws Exception {
        // Reads a private field by name, such as "bannerContainer", so tests can inspect the view
        // the wrapper holds.
        Field f = GameAdWrapper.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(ads);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // Takes and removes the oldest intent the game started, so repeated calls walk through
        // starts in order.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from that same intent so its extras reach the ad screen.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void initAdInitsVeloxWithItsPlugin() {
        // The first GameAdWrapper log line, so init reported success before anything else was
        // logged.
        assertEquals("velox init success", ShadowLog.getLogsForTag("GameAdWrapper").get(0).msg);
        assertTrue(Velox.getInstance().isSupportAdType("reward"));
    }

    @Test
    public void splashLoadsShowsAndCloses() throws Exception {
        assertFalse(ads.isSplashAdReady());
        ads.loadSplashId("splash_1");
        idle();
        assertTrue(ads.isSplashAdReady());
        ads.showSplashAd("splash_1");
        idle();
        ActivityController<SplashActivity> c = open(SplashActivity.class);
        collectGarbage();
        c.get().findViewById(R.id.vx_test_splash_image).performClick();
        c.get().findViewById(R.id.vx_test_splash_close).performClick();
        c.pause().stop().destroy();
        // A shown and closed splash no longer counts as ready.
        assertFalse(ads.isSplashAdReady());
        assertEquals(List.of(ev("splash", "onLoaded"), ev("splash", "onShow"), ev("splash", "onClicked"),
                ev("splash", "onClosed")), unity());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        assertFalse(ads.isInterstitialAdReady());
        ads.loadInterstitialAd("interstitial_1");
        idle();
        assertTrue(ads.isInterstitialAdReady());
        ads.showInterstitialAd("interstitial_1");
        idle();
        ActivityController<InterstitialActivity> c = open(InterstitialActivity.class);
        collectGarbage();
        c.get().findViewById(R.id.vx_test_interstitial_image).performClick();
        c.get().findViewById(R.id.vx_test_interstitial_close).performClick();
        c.pause().stop().destroy();
        assertFalse(ads.isInterstitialAdReady());
        assertEquals(List.of(ev("interstitial", "onLoaded"), ev("interstitial", "onShow"),
                ev("interstitial", "onClicked"), ev("interstitial", "onClosed")), unity());
    }

    @Test
    public void rewardLoadsFromJsonShowsRewardsAndCloses() throws Exception {
        assertFalse(ads.isRewardAdReady());
        ads.loadRewardVideoAd("{\"adId\":\"reward_1\",\"itemName\":\"gold\",\"itemNum\":\"5\"}");
        // Unlike splash and interstitial, the reward ad is ready right after load, with no idle.
        assertTrue(ads.isRewardAdReady());
        ads.showRewardVideoAd("reward_1");
        idle();
        ActivityController<RewardActivity> c = open(RewardActivity.class);
        assertEquals("gold", c.getIntent().getStringExtra("rewardName"));
        // itemName arrives as extra "rewardName", and itemNum "5" as int extra "rewardNum" 5.
        assertEquals(5, c.getIntent().getIntExtra("rewardNum", 0));
        ShadowVideoView player = shadowOf((VideoView) c.get().findViewById(R.id.vx_test_reward_video_view));
        player.setDuration(3000);
        // Preparing the player with a duration starts playback; the expected events show onReward
        // arriving before onShow.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        collectGarbage();
        c.pause().stop().destroy();
        assertFalse(ads.isRewardAdReady());
        assertEquals(List.of(ev("rewardVideo", "onLoaded"), ev("rewardVideo", "onReward"),
                ev("rewardVideo", "onShow"), ev("rewardVideo", "onClosed")), unity());
    }

    @Test
    public void showAskedAgainBeforeTheFirstShowReportsShowsTheAdAgain() throws Exception {
        ads.loadSplashId("splash_1");
        ads.loadInterstitialAd("interstitial_1");
        ads.loadRewardVideoAd("{\"adId\":\"reward_1\"}");
        ads.showSplashAd("splash_1");
        ads.showInterstitialAd("interstitial_1");
        ads.showRewardVideoAd("reward_1");
        // Intents come back in start order: reward first, then interstitial, then splash.
        ActivityController<RewardActivity> r = open(RewardActivity.class);
        ActivityController<InterstitialActivity> i = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(game).getNextStartedActivity()).create();
        ActivityController<SplashActivity> s = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(game).getNextStartedActivity()).create();
        // Asked again from Unity's own thread: each ready check passes, then the first show's
        // onShow clears the field before the UI-thread step runs.
        Thread unityThread = new Thread(() -> {
            ads.showSplashAd("splash_1");
            ads.showInterstitialAd("interstitial_1");
            ads.showRewardVideoAd("reward_1");
        });
        unityThread.start();
        // Joined so all three repeat calls have run before the first screens start and report
        // onShow.
        unityThread.join();
        i.start();
        s.start();
        ShadowVideoView player = shadowOf((VideoView) r.get().findViewById(R.id.vx_test_reward_video_view));
        player.setDuration(3000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Runs the UI-thread steps queued by the repeat calls, which start three more screens,
        // taken below in reward, interstitial, splash order.
        idle();
        collectGarbage();
        open(RewardActivity.class);
        open(InterstitialActivity.class);
        open(SplashActivity.class);
        // The last two onShow events come from setup of the reopened interstitial and splash in
        // open; the reopened reward reports nothing, as its video is never prepared.
        assertEquals(List.of(ev("splash", "onLoaded"), ev("interstitial", "onLoaded"), ev("rewardVideo", "onLoaded"),
                ev("interstitial", "onShow"), ev("splash", "onShow"), ev("rewardVideo", "onReward"),
                ev("rewardVideo", "onShow"), ev("interstitial", "onShow"), ev("splash", "onShow")), unity());
    }

    @Test
    public void bannerShowsAtItsPositionIsReplacedAndCloses() throws Exception {
        ads.showBannerAd("{\"adId\":\"banner_1\",\"posType\":\"1\"}");
        idle();
        View first = (View) held("bannerContainer");
        // posType "1" places the banner at the top; the masked vertical part is compared so
        // horizontal gravity does not matter.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        ads.showBannerAd("{\"adId\":\"banner_1\",\"posType\":\"0\"}");
        idle();
        ViewGroup second = (ViewGroup) held("bannerContainer");
        // The second show replaced the first container and detached it.
        assertNull(first.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) second.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        ads.closeBannerAd();
        // closeBannerAd detaches the banner at once, with no idle.
        assertNull(second.getParent());
        // The first banner reports onClosed after the second loads and before the second's onShow.
        assertEquals(List.of(ev("banner", "onLoaded"), ev("banner", "onShow"), ev("banner", "onLoaded"),
                ev("banner", "onClosed"), ev("banner", "onShow"), ev("banner", "onClosed")), unity());
    }

    @Test
    public void showsWithoutLoadAndFailedLoadAnswerOnFailed() {
        ads.showSplashAd("splash_1");
        ads.showInterstitialAd("interstitial_1");
        ads.showRewardVideoAd("reward_1");
        ads.loadInterstitialAd("no_such_position");
        idle();
        assertFalse(ads.isInterstitialAdReady());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Each show without a load answers onFailed, no screen is started, and an unknown position
        // fails its load once the looper runs.
        assertEquals(List.of(ev("splash", "onFailed"), ev("interstitial", "onFailed"), ev("rewardVideo", "onFailed"),
                ev("interstitial", "onFailed")), unity());
    }

    @Test
    public void rewardLoadWithBadJsonThrows() {
        // Without adId, and with text that is not JSON, JSONException escapes loadRewardVideoAd to
        // the caller.
        assertThrows(JSONException.class, () -> ads.loadRewardVideoAd("{\"itemName\":\"gold\"}"));
        assertThrows(JSONException.class, () -> ads.loadRewardVideoAd("not json"));
    }

    @Test
    public void gameApplicationReachesPluginProxyApplication() {
        // The Robolectric application is the GameApplication; running its onCreate again must
        // reach the plugin's proxy application, seen in the velox log.
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        app.onCreate();
        assertTrue(ShadowLog.getLogsForTag("velox").stream()
                .anyMatch(l -> l.msg.equals("onCreate called in VXTestProxyApplication")));
    }
}
