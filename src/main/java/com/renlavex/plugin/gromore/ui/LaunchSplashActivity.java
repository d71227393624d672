/*
 * Loads a launch splash ad through TTAdSdk and reports its lifecycle to the shared
 * CommonSplashActivity.listener. showSplashView builds an AdSlot from the launch code ID and the
 * configured orientation. loadSplashAd then requests the ad, and its render-success callback
 * passes the ad to showSplashAd, which attaches the ad's view to container. Load failure, render
 * failure, a null ad and ad close each call next() to leave the splash. onStop and onResume
 * together also call next() when the activity returns after being stopped. Before every
 * notification the listener is checked for null and for a null referent.
 */
package com.renlavex.plugin.gromore.ui;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.renlavex.core.common.activity.CommonLaunchSplashActivity;
import com.renlavex.core.common.activity.CommonSplashActivity;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.plugin.gromore.GromoreAds;

public class LaunchSplashActivity extends CommonLaunchSplashActivity {
    /**
     * Set in onStop. On the next onResume it makes the activity call next() instead of waiting on
     * the ad, so returning from another screen skips the rest of the splash.
     */
    private boolean mForceGoMain;
    @Override
    protected void showSplashView() {
        super.showSplashView();
        String codeID = GromoreAds.getInstance().getLaunchSplashID();
        Log.d("velox","gromore splash ad begin to load:"+codeID);
        // Compared case-insensitively; any other value, including null, gives portrait.
        boolean isLandscape = "landscape".equalsIgnoreCase(GromoreAds.getInstance().getOrientation());
        // The requested image size follows the orientation: landscape asks for 1920x1080, and
        // anything else asks for 1080x1920.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setImageAcceptedSize(isLandscape? 1920 : 1080, isLandscape? 1080 : 1920)
                .build();
        loadSplashAd(this,adSlot);
    }

    private void loadSplashAd(Activity act,AdSlot adSlot) {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(act);
        // The last argument, 5000, is the timeout in milliseconds. Load success only notifies; the
        // ad is shown from onSplashRenderSuccess, so display waits for rendering as well as
        // loading.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("velox","curr splash ad loaded.");
                // The inherited loaded flag is set only here. A later render failure calls next()
                // but leaves it true.
                loaded = true;
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onLoaded();
                }
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.d("velox","curr splash ad load failed. code:"+csjAdError.getCode()+";msg:"+csjAdError.getMsg());
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"splash ad load failed:"+csjAdError.getMsg());
                }
                // Without this call the activity would stay on an empty splash after a failed
                // load.
                next();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("velox","curr splash ad render success.");
                // Rendering is the only path that reaches showSplashAd.
                showSplashAd(csjSplashAd);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("velox","curr splash ad render failed. code:"+csjAdError.getCode()+";msg:"+csjAdError.getMsg());
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"splash ad load failed:"+csjAdError.getMsg());
                }
                // A render failure is reported with the same load-failed code and message prefix
                // as a load failure.
                next();
            }
        }, 5000); //设置超时时间
    }


    private void showSplashAd(CSJSplashAd ad) {
        // A null ad ends the splash at once, without any listener call.
        if (ad == null) {
            next();
            return;
        }

        //step5:添加开屏广告监听
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d("velox","curr splash ad showed.");
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onShow();
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d("velox","curr splash ad clicked.");
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onClicked();
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                Log.d("velox","curr splash ad closed.");
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onClosed();
                }
                // Closing the ad is the normal way out of the splash once the ad has been shown.
                next();
            }
        });
        //step6:把开屏广告的View添加到容器中
        ad.showSplashView(container);
    }

    @Override
    protected void onResume() {
        // mForceGoMain is set only by onStop, so this fires only on a resume that follows a stop,
        // whatever state the ad is in.
        if(mForceGoMain) {
            next();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is set after super.onStop and is never cleared in this class.
        mForceGoMain = true;
    }
}
