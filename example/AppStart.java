/*
 * Runs the app's start-up under Robolectric. It starts two local servers, builds the splash
 * launcher and pumps the main looper until the ad SDK supports reward ads or ten seconds pass. It
 * then builds the game activity from the launcher's intent. With that activity it plays a reward
 * video through the shadow VideoView, shows and closes a banner, logs in through CCUser and prints
 * what was logged under the UnityPlayer tag.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.renlavex.core.Velox;
import com.renlavex.core.common.activity.CommonLaunchSplashActivity;
import com.u8.sdk.CCUser;
import com.u8.sdk.GameAdWrapper;
import com.u8.sdk.U8UnityContext;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import server.AdConfigServer;
import server.ChannelApiServer;

/**
 * Starts the app under Robolectric, the Android host here: the server stand-ins, GameApplication
 * (from the manifest), the launcher, the game activity, then what Unity and U8 would call.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdConfigServer.start();
        ChannelApiServer.start();
        ActivityController<CommonLaunchSplashActivity> launch = Robolectric.buildActivity(CommonLaunchSplashActivity.class).setup();
        long end = System.currentTimeMillis() + 10_000;
        // Real time, not Robolectric's clock, bounds this wait. Each pass runs the queued
        // main-looper tasks and sleeps 10 ms so background threads can deliver their results.
        while (!Velox.getInstance().isSupportAdType("reward") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Moves Robolectric's clock five seconds ahead so that main-looper tasks delayed by up to
        // that much run. If the launcher started nothing, next is null and next.getComponent()
        // throws a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        System.out.println("launch screen opened: " + next.getComponent().getClassName());
        U8UnityContext game = Robolectric.buildActivity(U8UnityContext.class, next).setup().get();

        // Unity's part.
        GameAdWrapper ads = GameAdWrapper.getInstance();
        ads.initAd(game);
        ads.loadRewardVideoAd("{\"adId\":\"reward_1\",\"itemName\":\"gold\",\"itemNum\":\"5\"}");
        ads.showRewardVideoAd("reward_1");
        shadowOf(Looper.getMainLooper()).idle();
        // The reward activity is built from the class name in the intent the game activity
        // started; asSubclass throws if that class is not an Activity.
        ActivityController<?> reward = Robolectric.buildActivity(Class.forName(
                shadowOf(game).getNextStartedActivity().getComponent().getClassName()).asSubclass(android.app.Activity.class)).setup();
        // The host's part: Robolectric's media player is told the video's length, then plays it.
        VideoView video = reward.get().findViewById(com.renlavex.plugin.test.R.id.vx_test_reward_video_view);
        ShadowVideoView player = shadowOf(video);
        // The shadow plays nothing by itself. So the test sets a length of 3000 ms, fires the
        // prepared listener the activity registered, advances the clock 3 s to match and then
        // fires completion.
        player.setDuration(3000);
        android.media.MediaPlayer media = new android.media.MediaPlayer();
        player.getOnPreparedListener().onPrepared(media);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.getOnCompletionListener().onCompletion(media);
        reward.pause().stop().destroy();
        ads.showBannerAd("{\"adId\":\"banner_1\",\"posType\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ads.closeBannerAd();

        // U8's part: the channel's user plugin, as U8 creates it.
        new CCUser(game).login();
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowLog keeps the android.util.Log calls made during the run.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("to Unity: " + item.msg);
        }
    }
}
