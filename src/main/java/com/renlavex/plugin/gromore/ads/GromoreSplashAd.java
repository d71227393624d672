/*
 * Runs splash ads through SplashActivity instead of loading them here. init registers a relay
 * listener that forwards SplashActivity events to adListener. load only records the position ID
 * and reports success at once. show registers the relay again and starts SplashActivity with the
 * position ID as its "codeID" extra, where the real ad request happens.
 */
package com.renlavex.plugin.gromore.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.splash.ISplashAdListener;
import com.renlavex.core.plugin.splash.SplashAdAdapter;
import com.renlavex.plugin.gromore.ui.SplashActivity;

public class GromoreSplashAd extends SplashAdAdapter {
    // Held here because SplashActivity keeps it only weakly.
    private ISplashAdListener relay;
    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("velox","curr splash ad init.");
        // The assignment inside the call keeps the field and the registered listener as the same
        // object.
        SplashActivity.setListener(relay = new ISplashAdListener() {
            @Override
            public void onFailed(int code, String msg) {
                adListener.onFailed(code,msg);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                Log.e("velox", "curr splash ad load failed.");
                // Forwarded as onFailed with the show code, not as onLoadFailed, because load in
                // this class has already reported success.
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED,"splash ad load failed");
            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onShow() {
                adListener.onShow();
            }

            @Override
            public void onClicked() {
                adListener.onClicked();
            }

            @Override
            public void onClosed() {
                adListener.onClosed();
            }

            @Override
            public void onSkip() {
                adListener.onSkip();
            }
        });
    }

    /**
     * The position ID recorded by the last load call. It is null before any load.
     */
    private String codeID;

    @Override
    public boolean isReady() {
        // Null or an empty string counts as not ready, so show reports onFailed instead of
        // starting the activity.
        return !TextUtils.isEmpty(codeID);
    }

    @Override
    public void load(Activity context,String posID) {

        codeID = posID;
        Log.d("velox","curr splash ad begin to load:"+codeID);

        // Reported right away and on the calling thread, because nothing is fetched until
        // SplashActivity runs.
        adListener.onLoaded();
    }

    @Override
    public void show(Activity context) {
        Log.d("velox","curr splash show called.");
        if (!isReady()) {
            adListener.onFailed(VXAdCode.CODE_SHOW_FAILED,"curr splash ad show failed. ad is null. no call for load? ");
        } else {
            // The last SplashActivity cleared the listener in onDestroy, so hook it up again.
            SplashActivity.setListener(relay);
            Intent intent = new Intent(context, SplashActivity.class);
            // The activity receives the position ID under the "codeID" extra key.
            intent.putExtra("codeID", codeID);
            context.startActivity(intent);
        }
    }
}
