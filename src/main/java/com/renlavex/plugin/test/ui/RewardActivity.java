/*
 * Plays a locally stored reward video full screen, shows a seconds countdown, grants the reward
 * once and lets the user skip only after a delay. onCreate reads the reward name and count from
 * the intent, wires the views, points the VideoView at the file and then creates the main-thread
 * handler. When the player is prepared, playback, the countdown chain, the onShow report and the
 * delayed skip unlock all begin together. Reward, skip, failure and close events go to the
 * listener stored by setListener, and the rewarded flag keeps the reward from being reported twice
 * across the countdown and completion paths.
 */
package com.renlavex.plugin.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ResourceUtils;
import com.renlavex.core.plugin.reward.IRewardAdListener;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class RewardActivity extends Activity {
    /**
     * Ten seconds, counted from preparation, before skip and back are allowed.
     */
    private static final int SKIP_DELAY;
    public static WeakReference<IRewardAdListener> listener;

    static {
        SKIP_DELAY = 10 * 1000;
    }

    private ProgressBar loadingProgress;

    private VideoView videoView;

    private TextView btnSkip;

    private TextView tvCountdown;

    private View videoContainer;

    private Handler handler;

    private boolean canSkip = false;

    private boolean isVideoReady = false;

    private int videoDuration = 0;

    private int videoWidth = 0;

    private int videoHeight = 0;

    private String rewardName;
    private int rewardNum;
    private boolean rewarded = false;


    /**
     * Reschedules itself every second only while the video plays, so pausing or finishing ends the
     * chain and onResume restarts it. Remaining seconds round down: a 30500 ms video at position
     * 1200 shows 29.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();

                int remainingTime = (videoDuration - currentPosition) / 1000;

                if (remainingTime >= 0) {
                    updateCountdownText(remainingTime);
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Before preparation the video size is 0 and there is nothing to fit. In portrait the
     * container takes the full screen width and the height that keeps the ratio, clamped to the
     * screen height; for example, a 1920x1080 video on a 1080x1920 screen gets 1080x607. In
     * landscape the container simply fills the screen.
     */
    private void adjustVideoSize() {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        float videoAspectRatio = (float) videoWidth / videoHeight;

        int orientation = getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int finalWidth = screenWidth;
            int finalHeight = (int) (finalWidth / videoAspectRatio);

            if (finalHeight > screenHeight) {
                finalHeight = screenHeight;
                finalWidth = (int) (finalHeight * videoAspectRatio);
            }

            params.width = finalWidth;
            params.height = finalHeight;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.width = screenWidth;
            params.height = screenHeight;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        videoContainer.setLayoutParams(params);
    }

    private int getVideoProgress() {
        if (videoView != null && videoDuration > 0) {
            return (int) (videoView.getCurrentPosition() * 100.0f / videoDuration);
        }
        return 0;
    }

    private void initViews() {
        videoView = (VideoView) ResourceUtils.getView(this, "R.id.vx_test_reward_video_view");
        btnSkip = (TextView) ResourceUtils.getView(this, "R.id.vx_test_btn_skip");
        tvCountdown = (TextView) ResourceUtils.getView(this, "R.id.vx_test_count_down");
        videoContainer = ResourceUtils.getView(this, "R.id.vx_test_reward_video_container");
        loadingProgress = (ProgressBar) ResourceUtils.getView(this, "R.id.vx_test_loading_progress");

        // Hidden until showSkipButton runs after SKIP_DELAY.
        btnSkip.setVisibility(View.GONE);

        btnSkip.setOnClickListener(v -> {
            // Taps before the delay are ignored. After it, finish is called first and then onSkip
            // is reported, with onClosed following from onDestroy.
            if (canSkip) {
                finish();
                if(listener!=null&&listener.get()!=null){
                    listener.get().onSkip();
                }
            }
        });
    }

    private void loadLocalVideo() {
        try{
            // The file sits in the app's external Downloads directory under a video folder. If
            // getExternalFilesDir returns null or setting the path throws, the activity finishes
            // without registering any callback.
            String videoPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/video";
            String videoFullPath = videoPath+"/vx_test_reward_video.mp4";
            Log.d("velox","begin to load local video. path:"+videoFullPath);
            videoView.setVideoPath(videoFullPath);
        }catch (Exception e){
            Log.e("velox","video ad load failed."+e.getMessage(),e);
            finish();
            return;
        }

        setupVideoCallbacks();
    }

    public static void setListener(IRewardAdListener ll){
        listener = new WeakReference<>(ll);
    }

    private void setupVideoCallbacks() {
        // Runs once the file is ready. The duration and video size are stored first because
        // adjustVideoSize and the countdown read them.
        videoView.setOnPreparedListener(mp -> {
            isVideoReady = true;

            loadingProgress.setVisibility(View.GONE);
            videoDuration = videoView.getDuration();
            mp.setLooping(false);

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            adjustVideoSize();

            int totalSeconds = videoDuration / 1000;
            // This first countdown call can itself grant the reward, because a video of 35 seconds
            // or less meets the threshold at once.
            updateCountdownText(totalSeconds);

            videoView.start();
            handler.post(countdownRunnable);

            if(listener!=null&&listener.get()!=null){
                listener.get().onShow();
            }

            // The skip unlock is timed from the moment playback starts, not from the activity's
            // creation.
            handler.postDelayed(() -> {
                canSkip = true;
                showSkipButton();
            }, SKIP_DELAY);
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("velox","video ad clicked");
                if(listener!=null&&listener.get()!=null){
                    listener.get().onClicked();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.demo-ad.example"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; the listener gets onFailed, and onClosed follows when the activity is destroyed.
        videoView.setOnErrorListener((mp, what, extra) -> {
            loadingProgress.setVisibility(View.GONE);
            Log.e("velox", "video ad play failed");
            if(listener!=null&&listener.get()!=null){
                listener.get().onFailed(VXAdCode.CODE_SHOW_FAILED,"video ad show failed");
            }
            finish();
            return true;
        });

        videoView.setOnCompletionListener(mp -> {
            // Looping was turned off in the prepared callback, so this branch runs at the end of
            // playback; it grants the reward only if the countdown threshold has not already done
            // so.
            if (!mp.isLooping()){
                if(!rewarded){
                    rewarded = true;
                    if(listener!=null&&listener.get()!=null){
                        listener.get().onRewarded(rewardName,rewardNum);
                    }
                    ResourceUtils.showTipStr(this, "奖励已发放");
                }
                finish();
            }
        });
    }

    private void showSkipButton() {
        if (!isFinishing()) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkip.setAlpha(0f);
            btnSkip.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start();
        }
    }

    /**
     * Formats the time as m:ss from one minute up, so 75 gives 1:15, and below a minute as seconds
     * with a suffix, so 42 gives 42 plus the suffix. The reward check sits here because this runs
     * at preparation and on every countdown tick.
     */
    private void updateCountdownText(int seconds) {
        if (!isFinishing() && tvCountdown != null) {
            int minutes = seconds / 60;
            int secs = seconds % 60;
            String timeStr;

            if (minutes > 0) {
                timeStr = String.format(Locale.getDefault(), "%d:%02d", minutes, secs);
            } else {
                timeStr = String.format(Locale.getDefault(), "%d秒", secs);
            }

            tvCountdown.setText(timeStr);

            // Grant the reward once 35 seconds or less remain
            if(!rewarded&&seconds<=35){
                // rewarded is set only when a listener is present, so without one the check
                // repeats on each tick and the reward falls back to the completion callback.
                if(listener!=null&&listener.get()!=null){
                    rewarded = true;
                    listener.get().onRewarded(rewardName,rewardNum);
                    ResourceUtils.showTipStr(this, "奖励已发放");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored until the skip delay has passed; like the skip button, it then
        // reports onSkip.
        if (canSkip) {
            super.onBackPressed();
            if(listener!=null&&listener.get()!=null){
                listener.get().onSkip();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isVideoReady) {
            adjustVideoSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.vx_test_reward"));
        rewardName = getIntent().getStringExtra("rewardName");
        rewardNum = getIntent().getIntExtra("rewardNum",0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        loadLocalVideo();
        // The player callbacks registered in loadLocalVideo post to this handler only when they
        // fire later, so it exists by then.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all callbacks keeps both the countdown chain and a pending skip unlock from
            // touching a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if(listener!=null&&listener.get()!=null){
            listener.get().onClosed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also ends the countdown chain, because the runnable only reschedules itself
        // while the video is playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only once prepared; before that, onPrepared starts playback itself. The countdown
        // chain ended when the video paused, so it is started again.
        if (videoView != null && !videoView.isPlaying() && isVideoReady) {
            videoView.start();
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
        }
    }
}
