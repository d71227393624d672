package com.renlavex.plugin.test.ads;

import android.app.Activity;
import android.content.Intent;

import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.splash.ISplashAdListener;
import com.renlavex.core.plugin.splash.SplashAdAdapter;
import com.renlavex.plugin.test.ui.SplashActivity;

/**
 * Test splash adapter. init registers a relay with SplashActivity that forwards its events to
 * adListener, load reports loaded at once, and show starts SplashActivity in a new task.
 * adListener is read when each event fires, not when init runs, so a listener assigned after init
 * still receives events.
 */
public class VXTestSplashAd extends SplashAdAdapter {
    // Held here because SplashActivity keeps it only weakly.
    private ISplashAdListener relay;
    @Override
    public void init(Activity activity, SDKParams params) {
        // Every event from SplashActivity is forwarded; load success is reported by load itself.
        SplashActivity.setListener(relay = new ISplashAdListener() {
            @Override
            public void onClicked() {
                adListener.onClicked();
            }

            @Override
            public void onClosed() {
                adListener.onClosed();
            }

            @Override
            public void onFailed(int code, String msg) {
                adListener.onFailed(code,msg);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                adListener.onLoadFailed(code,msg);
            }

            // Left empty because load already reported loaded, so forwarding this would report it
            // twice.
            @Override
            public void onLoaded() {

            }

            @Override
            public void onShow() {
                adListener.onShow();
            }

            @Override
            public void onSkip() {
                adListener.onSkip();
            }
        });
    }

    @Override
    public void load(Activity activity, String codeId) {
        if(adListener != null) {
            adListener.onLoaded();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void show(Activity activity) {
        // The flag lets the splash start even when the given activity is not in the foreground
        // task.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
