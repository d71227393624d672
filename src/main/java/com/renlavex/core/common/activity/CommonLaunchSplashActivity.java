/*
 * Shows the launch splash screen: show arms a five-second timeout on the main looper and then
 * initialises the core SDK with this activity. A successful init moves on to the splash view,
 * while an init failure or the timeout calls next, which opens an activity class looked up by name
 * and finishes this one. The timeout skips moving on when loaded is true; this class only ever
 * sets it to false. next ignores calls once the activity is finishing or destroyed.
 */
package com.renlavex.core.common.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renlavex.core.IAdInitListener;
import com.renlavex.core.VeloxCore;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;

import static com.renlavex.core.common.constants.Constants.TAG;

/**
 * 通用的用于在launch时显示的闪屏广告，闪屏广告结束后启动目标界面
 */
public class CommonLaunchSplashActivity extends CommonSplashActivity {

    /**
     * Seconds before onTimeout runs; multiplied by 1000 for postDelayed, giving 5000 ms.
     */
    protected static final int TIMEOUT_SECS = 5;

    protected volatile boolean loaded;
    private Handler handler;

    /**
     * Resets loaded and schedules onTimeout on the main thread after TIMEOUT_SECS; each call
     * builds a new Handler, and a timeout posted earlier stays posted.
     */
    private void addTimeoutWalker() {
        Log.d(TAG, "add a timeout walker for CommonLaunchSplashActivity:" + TIMEOUT_SECS);
        this.loaded = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(() -> onTimeout(), TIMEOUT_SECS * 1000);
    }

    private void initSDK() {
        // The init result arrives through this listener; a failure skips the ad and goes straight
        // to next.
        VeloxCore.getInstance().init(this, null, new IAdInitListener() {
            @Override
            public void onInitFailed(int code, String message) {
                Log.e(TAG, "velox core init failed in CommonLaunchSplashActivity:" + message);
                CommonLaunchSplashActivity.this.next();
            }

            @Override
            public void onInitSuccess() {
                // The activity may already be closing when init returns, for example after the
                // timeout has moved on, so nothing is shown then.
                if(isFinishing() || isDestroyed()) {
                    Log.w(TAG, "CommonLaunchSplashActivity already finish. ignored init ad plugin.");
                    return;
                }

                Log.d(TAG, "velox core init success in CommonLaunchSplashActivity.");
                CommonLaunchSplashActivity.this.showSplashView();
            }
        });
    }

    private void onTimeout() {
        if(this.loaded) return;

        Log.w(TAG, "timeout in CommonLaunchSplashActivity. cancel loading and goto next.");
        next();
    }

    private void startGameActivity() {
        try {
            // The target activity class is resolved at runtime by name; if it cannot be loaded the
            // exception is printed and this activity stays open.
            Class clazz = Class.forName("com.u8.sdk.U8UnityContext");
            startActivity(new Intent(this, clazz));
            finish();   // 关闭自己
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入下一步
     */
    @Override
    protected void next() {
        // Init failure and the timeout can both reach here; once the first call has finished the
        // activity, later calls stop at this check.
        if(isFinishing() || isDestroyed()) {
            Log.w(TAG, "CommonLaunchSplashActivity already finish. ignored do next.");

            return;
        }

        Log.d(TAG, "curr splash ad end in CommonLaunchSplashActivity. begin goto to next activity...");
        startGameActivity();
    }

    @Override
    protected void show() {
        // The timeout is armed before init starts, so a slow or stalled init still leads to next
        // after five seconds.
        this.addTimeoutWalker();
        this.initSDK();
    }

    /**
     * 展示启动页广告
     */
    @Override
    protected void showSplashView() {
        super.showSplashView();

        // Checked after the base call; when the activity is going away, the static splash
        // listener, if set and still referenced, receives CODE_SHOW_FAILED.
        if(isFinishing() || isDestroyed()) {
            // 当前环境为非处于活动状态时，不应该展示
            Log.e(TAG, "splash ad show failed. activity is finishing.");
            if(listener != null && listener.get() != null) {
                listener.get().onFailed(VXAdCode.CODE_SHOW_FAILED, "activity is finishing");
            }
            return;
        }

        Log.d(TAG, "showSplashView called in CommonLaunchSplashActivity...");
    }
}
