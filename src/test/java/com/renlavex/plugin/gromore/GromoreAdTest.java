/*
 * Drives the Gromore plugin classes directly, without Velox's wrappers: plugin init, the splash ad
 * shown through its own activity, the launch splash, and the banner, interstitial and reward ads.
 * A single Events object implements every listener interface and logs each callback as a short
 * string, so one list shows the whole order of calls across init, load, show and close. setUp
 * clears the GromoreAds singleton before each test, because a completed init there makes every
 * later init answer at once. params() builds the SDK params the plugin reads, and tests vary only
 * the app id passed to it.
 */
package com.renlavex.plugin.gromore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renlavex.core.IAdInitListener;
import com.renlavex.core.VeloxCore;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.data.VXAdSize;
import com.renlavex.core.plugin.banner.IBannerAdListener;
import com.renlavex.core.plugin.interstitial.IInterstitialAdListener;
import com.renlavex.core.plugin.reward.IRewardAdListener;
import com.renlavex.core.plugin.splash.ISplashAdListener;
import com.renlavex.plugin.gromore.ads.GromoreBannerAd;
import com.renlavex.plugin.gromore.ads.GromoreInterstitialAd;
import com.renlavex.plugin.gromore.ads.GromoreRewardAd;
import com.renlavex.plugin.gromore.ads.GromoreSplashAd;
import com.renlavex.plugin.gromore.ui.LaunchSplashActivity;
import com.renlavex.plugin.gromore.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GromoreAdTest {

    /** Records every callback the plugin makes, in order. */
    static class Events implements IAdInitListener, ISplashAdListener, IBannerAdListener,
            IInterstitialAdListener, IRewardAdListener {
        /**
         * Shared by every ad and by init in a test, so assertions compare one combined order of
         * events. Failure entries keep only the code, not the message.
         */
        final List<String> list = new ArrayList<>();
        public void onInitSuccess() { list.add("initOk"); }
        public void onInitFailed(int code, String msg) { list.add("initFail:" + code); }
        public void onLoaded() { list.add("loaded"); }
        public void onClosed() { list.add("closed"); }
        public void onShow() { list.add("show"); }
        public void onSkip() { list.add("skip"); }
        public void onLoadFailed(int code, String msg) { list.add("loadFailed:" + code); }
        public void onClicked() { list.add("clicked"); }
        /**
         * Show-time failures, kept apart from onLoadFailed. In these tests code 2 means there was
         * nothing to show, and load failures use code 1.
         */
        public void onFailed(int code, String msg) { list.add("failed:" + code); }
        public void onRewarded(String name, int num) { list.add("rewarded:" + name + ":" + num); }
    }

    private Activity host;
    private final Events ev = new Events();

    @Before
    public void setUp() throws Exception {
        // Resets the plugin's shared init state for each test.
        setStatic(GromoreAds.class, "instance", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Only the app id varies. An empty id drives the missing-id init failure, and the launch
     * splash position is what getLaunchSplashID later returns.
     */
    private static SDKParams params(String appId) {
        Map<String, String> m = new HashMap<>();
        m.put("GROMORE_AD_APP_ID", appId);
        m.put("GROMORE_AD_GAME_NAME", "game");
        m.put("GROMORE_AD_MULTI_PROCESS", "false");
        m.put("GROMORE_LAUNCH_SPLASH_POS_ID", "launch_pos");
        m.put("GROMORE_AD_ORIENTATION", "landscape");
        return new SDKParams(m);
    }

    private void initPlugin(SDKParams p) {
        // A new GromoreAd for each call, so the answer to a repeated init depends on the shared
        // GromoreAds state, not on the instance.
        GromoreAd ad = new GromoreAd();
        ad.setInitializationListener(ev);
        ad.init(host, p);
    }

    private static ViewGroup container(Activity act) {
        // Looks the container id up by name in the activity's own package and finds the view by
        // that id.
        int id = act.getResources().getIdentifier("vx_core_layout_splash_container", "id", act.getPackageName());
        return act.findViewById(id);
    }

    private static void idle(int secs) {
        // Moves simulated time forward so that delayed posts on the main looper, such as an ad's
        // auto-close, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
    }

    @Test
    public void initFailsWithoutAppIdThenSucceedsAndRepeatAnswersAtOnce() {
        // An empty app id fails with -100. The next call with an id succeeds and stores the launch
        // splash position.
        initPlugin(params(""));
        initPlugin(params("app_1"));
        assertEquals("launch_pos", GromoreAds.getInstance().getLaunchSplashID());
        // A second call after success does not start again, so even missing params succeed.
        initPlugin(new SDKParams());
        assertEquals(List.of("initFail:-100", "initOk", "initOk"), ev.list);
    }

    @Test
    public void splashShowOpensActivityThatShowsAdAndFinishesOnClose() {
        GromoreSplashAd ad = new GromoreSplashAd();
        ad.setAdListener(ev);
        ad.init(host, params("app_1"));

        // An activity without a code id fails to load and leaves at once.
        ActivityController<SplashActivity> failed = Robolectric.buildActivity(SplashActivity.class,
                new Intent(host, SplashActivity.class)).setup();
        // A SplashActivity started with no codeID extra fails during setup with code 2 and
        // finishes at once.
        assertTrue(failed.get().isFinishing());
        failed.destroy();
        assertEquals(List.of("failed:2"), ev.list);
        ev.list.clear();

        // A load with a position makes the ad ready. show then starts SplashActivity from the host
        // with that position in the codeID extra.
        ad.load(host, "splash_pos");
        assertTrue(ad.isReady());
        ad.show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("splash_pos", intent.getStringExtra("codeID"));

        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Built from that intent, the activity places one ad view in its container and stays open.
        assertEquals(1, container(c.get()).getChildCount());
        assertFalse(c.get().isFinishing());
        // After four seconds of looper time the ad has closed and the activity is finishing. The
        // listener sees loaded, show and closed in that order.
        idle(4);
        assertTrue(c.get().isFinishing());
        assertEquals(List.of("loaded", "show", "closed"), ev.list);
    }

    @Test
    public void launchSplashLoadsLaunchPositionThenOpensGame() throws Exception {
        initPlugin(params("app_1"));
        // Sets VeloxCore's private initialized flag so that LaunchSplashActivity treats Velox as
        // ready without a full init. finally clears it again because the VeloxCore singleton
        // outlives this test.
        Field inited = VeloxCore.class.getDeclaredField("initialized");
        inited.setAccessible(true);
        inited.set(VeloxCore.getInstance(), true);
        try {
            LaunchSplashActivity act = Robolectric.buildActivity(LaunchSplashActivity.class).setup().get();
            // The launch splash loads the position from GROMORE_LAUNCH_SPLASH_POS_ID and places
            // its view in the container during setup.
            assertEquals(1, container(act).getChildCount());
            // Clicking the ad closes it, which moves on to the game.
            container(act).getChildAt(0).performClick();
            assertEquals(0, container(act).getChildCount());
            assertTrue(act.isFinishing());
            // Closing the launch ad starts the game activity named in the assertion.
            assertEquals("com.u8.sdk.U8UnityContext",
                    shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        } finally {
            inited.set(VeloxCore.getInstance(), false);
        }
    }

    @Test
    public void bannerShowsInContainerAndDislikeEmptiesIt() {
        GromoreBannerAd ad = new GromoreBannerAd();
        ad.setAdListener(ev);
        ad.init(host, params("app_1"));
        ad.setAdSize(new VXAdSize(640, 0));
        ad.load(host, "banner_pos");
        assertTrue(ad.isReady());

        FrameLayout box = new FrameLayout(host);
        host.setContentView(box);
        // Showing into the given container adds exactly one banner view.
        ad.show(host, box);
        assertEquals(1, box.getChildCount());
        box.getChildAt(0).performClick();
        // The click reports clicked. The long click removes the view, and no closed event is
        // recorded.
        box.getChildAt(0).performLongClick();
        assertEquals(0, box.getChildCount());
        assertEquals(List.of("loaded", "show", "clicked"), ev.list);
    }

    @Test
    public void interstitialShowsOnceThenIsNotReady() {
        GromoreInterstitialAd ad = new GromoreInterstitialAd();
        ad.setAdListener(ev);
        ad.init(host, params("app_1"));
        ad.load(host, "inter_pos");
        assertTrue(ad.isReady());
        ad.show(host);
        // Showing uses up the loaded ad: show and closed are both reported within the one call,
        // and the ad is no longer ready.
        assertFalse(ad.isReady());
        // A show with nothing loaded reports failed with code 2.
        ad.show(host);
        assertEquals(List.of("loaded", "show", "closed", "failed:2"), ev.list);
    }

    @Test
    public void rewardGivesNameAndNumberFromSetReward() {
        GromoreRewardAd ad = new GromoreRewardAd();
        ad.setAdListener(ev);
        ad.init(host, params("app_1"));
        // The reward set before load is what onRewarded reports, between show and closed.
        ad.setReward("coin", 10);
        ad.load(host, "reward_pos");
        ad.show(host);
        assertFalse(ad.isReady());
        assertEquals(List.of("loaded", "show", "rewarded:coin:10", "closed"), ev.list);
    }

    @Test
    public void loadWithoutCodeIdFailsWithCode1() {
        GromoreBannerAd banner = new GromoreBannerAd();
        GromoreInterstitialAd inter = new GromoreInterstitialAd();
        GromoreRewardAd reward = new GromoreRewardAd();
        banner.setAdListener(ev);
        inter.setAdListener(ev);
        reward.setAdListener(ev);
        // An empty code id fails each load at once with code 1, even though these ads were never
        // inited.
        banner.load(host, "");
        inter.load(host, "");
        reward.load(host, "");
        assertFalse(banner.isReady() || inter.isReady() || reward.isReady());
        assertEquals(List.of("loadFailed:1", "loadFailed:1", "loadFailed:1"), ev.list);
    }
}
