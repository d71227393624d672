/*
 * Drives the test plugin's ads through Velox's public wrappers after the full init in setUp,
 * checking what each ad puts on screen and the order of listener calls. show starts a plugin
 * activity from the game activity, and open() takes that started intent and builds the activity
 * from it, so the activity sees the real extras. imageAd holds the steps shared by the splash and
 * interstitial image ads. Looper time is moved forward by hand wherever the plugin relies on
 * delayed posts, such as the reward countdown and the skip button.
 */
package com.renlavex.plugin.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renlavex.TestSupport;
import com.renlavex.core.plugin.banner.IBannerAdListener;
import com.renlavex.core.plugin.banner.VXBannerAd;
import com.renlavex.core.plugin.interstitial.IInterstitialAdListener;
import com.renlavex.core.plugin.interstitial.VXInterstitialAd;
import com.renlavex.core.plugin.reward.IRewardAdListener;
import com.renlavex.core.plugin.reward.VXRewardAd;
import com.renlavex.core.plugin.splash.ISplashAdListener;
import com.renlavex.core.plugin.splash.VXSplashAd;
import com.renlavex.core.utils.AdUtils;
import com.renlavex.plugin.test.ui.InterstitialActivity;
import com.renlavex.plugin.test.ui.RewardActivity;
import com.renlavex.plugin.test.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The test plugin's ads through Velox's wrappers, used as GameAdWrapper uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class VXTestAdsTest {
    /**
     * Every recorder in a test writes here, so the expected lists give the order across load, show
     * and the ad activity.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Asserting the init result here makes a failed config fetch show up in setUp, not later
        // as an ad failure.
        assertEquals("ok", TestSupport.initVelox(game));
    }

    /** Opens the activity that the ad's show started from the game activity. */
    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next started activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static int drawableOf(ImageView view) {
        // Compares the resource id the drawable was created from, which tells which image was
        // chosen.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Shows its image, ignores the back key, reports a click, closes by its button. */
    private void imageAd(Class<? extends Activity> cls, int imageId, int drawableId, int closeId) {
        ActivityController<? extends Activity> c = open(cls);
        ImageView image = c.get().findViewById(imageId);
        assertEquals(drawableId, drawableOf(image));
        image.performClick();
        // The back key must leave the activity open. Only the close button finishes it.
        c.get().onBackPressed();
        assertFalse(c.get().isFinishing());
        c.get().findViewById(closeId).performClick();
        assertTrue(c.get().isFinishing());
        // The controller goes through pause, stop and destroy before the compare, so any callback
        // sent during teardown is already recorded.
        c.pause().stop().destroy();
        assertEquals(List.of("onLoaded", "onShow", "onClicked", "onClosed"), events);
    }

    @Test
    public void splashOpensImageAndReportsShowClickClose() {
        VXSplashAd ad = new VXSplashAd(game, "splash_1");
        ad.setAdListener(TestSupport.recorder(ISplashAdListener.class, events));
        ad.load(game);
        ad.show(game);
        // SplashActivity holds the plugin's listener weakly: a collection must not lose events.
        System.gc();
        imageAd(SplashActivity.class, R.id.vx_test_splash_image, R.drawable.vx_test_splash_portrait,
                R.id.vx_test_splash_close);
        assertTrue(ad.isReady()); // the game still holds its ad
    }

    @Test
    @Config(qualifiers = "land")
    public void splashInLandscapeShowsLandscapeImage() {
        // Shows without a load or a listener. Under the land qualifier the activity picks the
        // landscape drawable.
        new VXSplashAd(game, "splash_1").show(game);
        ImageView image = open(SplashActivity.class).get().findViewById(R.id.vx_test_splash_image);
        assertEquals(R.drawable.vx_test_splash_landscape, drawableOf(image));
    }

    @Test
    public void interstitialOpensImageAndReportsShowClickClose() {
        VXInterstitialAd ad = new VXInterstitialAd(game, "interstitial_1");
        ad.setAdListener(TestSupport.recorder(IInterstitialAdListener.class, events));
        ad.load(game);
        ad.show(game);
        imageAd(InterstitialActivity.class, R.id.vx_test_interstitial_image, R.drawable.vx_test_interstitial,
                R.id.vx_test_interstitial_close);
    }

    @Test
    public void rewardPlaysCopiedVideoCountsDownAcrossPauseRewardsOnceAndSkipsAfter10s() throws Exception {
        VXRewardAd ad = new VXRewardAd(game, "reward_1", "gold", 5);
        ad.setAdListener(TestSupport.recorder(IRewardAdListener.class, events));
        ad.load(game);
        // Load copies the bundled video asset into video/ under the app's external Downloads files
        // dir. The copy must match the asset byte for byte.
        File video = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "video/vx_test_reward_video.mp4");
        try (InputStream in = game.getAssets().open("vx_test_reward_video.mp4")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(video.toPath()));
        }
        ad.show(game);
        ActivityController<RewardActivity> c = open(RewardActivity.class);
        RewardActivity a = c.get();
        VideoView videoView = a.findViewById(R.id.vx_test_reward_video_view);
        ShadowVideoView player = shadowOf(videoView);
        // The activity plays the copied file, not the asset.
        assertEquals(video.getPath(), player.getVideoPath());
        // Robolectric's video view knows no duration of its own: the video's 3 s are registered.
        player.setDuration(3000);
        // Calling the prepared listener by hand starts playback and hides the loading spinner.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.vx_test_loading_progress).getVisibility());
        TextView countDown = a.findViewById(R.id.vx_test_count_down);
        // The countdown shows the seconds left of the 3 s video: 3000 ms left shows "3秒", and
        // after seeking to 1000 ms and one tick it shows "2秒".
        assertEquals("3秒", countDown.getText().toString());
        videoView.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2秒", countDown.getText().toString());
        // Leaving and coming back pauses the video; the countdown goes on after it resumes.
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.resume();
        videoView.seekTo(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1秒", countDown.getText().toString());

        TextView skip = a.findViewById(R.id.vx_test_btn_skip);
        // Adding up the idles since prepare, 1 + 1 + 1 + 6.9 gives 9.9 s of looper time. The skip
        // button is still GONE, so this click and the back press do nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        skip.performClick();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms more brings the total to 10 s, and the skip button appears. Clicking it finishes
        // the activity.
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // onRewarded arrives once, with the name and count given to the wrapper, and before
        // onShow. Skip and then close follow.
        assertEquals(List.of("onLoaded", "onRewarded[gold, 5]", "onShow", "onSkip", "onClosed"), events);
    }

    @Test
    public void rewardShownBeforeLoadOnlyAsksToWait() {
        // A reward ad shown before load starts no activity. It only shows a toast asking the
        // player to wait until the ad is ready.
        new VXRewardAd(game, "reward_1", "gold", 5).show(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("请稍后，当前广告还未加载就绪", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerReportsShowWhenAddedClickAndCloseWhenRemoved() {
        VXBannerAd ad = new VXBannerAd(game, "banner_1");
        ad.setAdListener(TestSupport.recorder(IBannerAdListener.class, events));
        // Before load the plugin holds no activity to build the banner with.
        ad.show(game, new FrameLayout(game));
        ad.load(game);
        // A top-positioned banner container from AdUtils, used as a real game would.
        ViewGroup box = AdUtils.generateBannerViewContainer(game, AdUtils.POSITION_TOP);
        ad.show(game, box);
        View root = box.getChildAt(0);
        ImageView image = root.findViewById(R.id.vx_test_banner_image);
        assertEquals(R.drawable.vx_test_banner_ad, drawableOf(image));
        // The banner image shows the banner drawable with a layout height of 150.
        assertEquals(150, image.getLayoutParams().height);
        root.performClick();
        // Clicking the banner opens an ACTION_VIEW intent from the game activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        // Removing the banner from its container produces onClosed. The first event in the
        // expected list comes from the show made before load.
        box.removeAllViews();
        assertEquals(List.of("onFailed[2, get banner view failed.]", "onLoaded", "onShow", "onClicked", "onClosed"), events);
    }
}
