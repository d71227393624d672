/*
 * Hosts a full-screen splash ad. onCreate removes the title, goes full screen, hides the system
 * bars (with cutout handling on Android P and later), inflates the container layout by resource
 * name, and then calls show unless a subclass opts out. show and showSplashView are hooks for
 * subclasses, and next finishes the activity. A static weak reference holds the ad listener set
 * from outside and is cleared on destroy. Back and Home keys are swallowed, and coming back after
 * a stop triggers next.
 */
package com.renlavex.core.common.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ResourceUtils;
import com.renlavex.core.plugin.splash.ISplashAdListener;

import java.lang.ref.WeakReference;

import static com.renlavex.core.common.constants.Constants.TAG;

/**
 * 通用的用于显示的广告活动，闪屏广告显示在其中
 */
public class CommonSplashActivity extends Activity {

    /**
     * Static so it can be set before the activity exists; weak so this class does not keep the
     * listener alive; set to null in onDestroy.
     */
    public static WeakReference<ISplashAdListener> listener;

    protected FrameLayout container;

    /**
     * True between onStop and onRestart; while it is set, next does not call finish.
     */
    private boolean hasStopped = false;

    /**
     * Lets the window extend into the short-edge cutout on P and later and hides navigation, then
     * reapplies the immersive sticky flags on every system UI visibility change so that bars
     * brought back are hidden again.
     */
    private void ajustCutouts() {
        // 调整顶部被刘海凸起区域遮挡的问题
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        getWindow().setAttributes(wlp);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * 在低版本上，使用通用的隐藏方法
     * 新版本上使用刘海屏处理逻辑
     */
    private void hideBarNormal() {
        // Starts with only the navigation bar hidden; the first visibility change switches to the
        // full immersive sticky flag set.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * Wraps the listener in a new weak reference; onDestroy clears it, so it has to be set again
     * for each splash instance.
     */
    public static void setListener(ISplashAdListener listener) {
        CommonSplashActivity.listener = new WeakReference<>(listener);
    }

    /**
     * 当setContentView执行完成后，是否需要自动开始执行show
     * 对于部分的需要使用container且拿到container的情况下需要提前进行一些操作的情况，可能需要设置为false，单独进行show调用
     */
    protected boolean autoShowOnCreate() {
        return true;
    }

    /**
     * 是否使用默认的Container显示广告
     */
    protected boolean isUseContainer() {
        return true;
    }

    /**
     * 启动下一步
     */
    protected void next() {
        Log.d(TAG, "curr splash ad end. begin to next...");

        try {
            // Finishing is skipped when the activity is already finishing, destroyed or stopped;
            // onRestart clears hasStopped first, so a return from the background does finish.
            if (!this.isFinishing() && !this.isDestroyed() && !hasStopped) this.finish();
        }
        catch (Exception e) {
            Log.e(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature must run before setContentView below, because Android rejects feature
        // requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 如果sdk大于等于28，需要处理下刘海屏处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ajustCutouts();
        }
        else {
            hideBarNormal();
        }

        // Resources are looked up by name through ResourceUtils; container stays null when a
        // subclass returns false from isUseContainer.
        if(this.isUseContainer()) {
            setContentView(ResourceUtils.getResourceID(this, "R.layout.vx_core_common_splash_layout"));
            this.container = (FrameLayout) ResourceUtils.getView(this, "R.id.vx_core_layout_splash_container");
        }

        // show runs last so that subclasses can use the container already set above.
        if(this.autoShowOnCreate()) {
            this.show();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference means a listener set for one splash instance does not
        // carry over to the next.
        super.onDestroy();

        // 退出后，关闭一切监听器
        listener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键和HOME键
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // Returning true consumes the key, so Back and Home cannot dismiss the splash through
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning after a stop, e.g. when the user left during the ad, clears the flag and calls
        // next; in this base class that finishes the activity, and subclasses may override it to
        // navigate.
        hasStopped = false;
        next();
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so that next sees the stopped state from here on.
        hasStopped = true;
        super.onStop();
    }

    /**
     * 展示广告，默认展示闪屏广告
     * 给子类提供overwrite的可能，父类能够提供统一简单的业务逻辑调用
     */
    protected void show() {
        showSplashView();
    }

    /**
     * 展示启动页广告
     */
    protected void showSplashView() {
        Log.d(TAG, "begin to show splash ad...");
    }

}
