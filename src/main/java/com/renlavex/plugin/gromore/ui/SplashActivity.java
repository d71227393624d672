/*
 * Loads and shows a splash ad whose code ID comes from the launching Intent, and reports its
 * lifecycle to CommonSplashActivity.listener. The flow matches the launch splash: AdSlot, load,
 * and on render success attach the view to container, with next() after any failure or close. It
 * differs in three ways: a 3500 ms timeout, no loaded flag, and no stop/resume handling.
 */
package com.renlavex.plugin.gromore.ui;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.renlavex.core.common.activity.CommonSplashActivity;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.plugin.gromore.GromoreAds;

public class SplashActivity extends CommonSplashActivity {
    @Override
    protected void showSplashView() {
        super.showSplashView();
        // When the "codeID" extra is missing, this is null and is passed to setCodeId unchanged.
        String codeID = getIntent().getStringExtra("codeID");
        Log.d("velox","gromore splash ad begin to load:"+codeID);
        // Any orientation other than "landscape", ignoring case, selects portrait sizing.
        boolean isLandscape = "landscape".equalsIgnoreCase(GromoreAds.getInstance().getOrientation());
        // Landscape gives 1920x1080 and portrait gives 1080x1920.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setImageAcceptedSize(isLandscape? 1920 : 1080, isLandscape? 1080 : 1920)
                .build();
        loadSplashAd(this,adSlot);
    }

    private void loadSplashAd(Activity act,AdSlot adSlot) {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(act);
        // The timeout here is 3500 ms, shorter than the launch splash's 5000 ms.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("velox","curr splash ad loaded.");
                // Load success only notifies; nothing is shown until render success.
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
                // After a failed load the activity moves on instead of waiting.
                next();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("velox","curr splash ad render success.");
                // Only a rendered ad reaches showSplashAd.
                showSplashAd(csjSplashAd);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("velox","curr splash ad render failed. code:"+csjAdError.getCode()+";msg:"+csjAdError.getMsg());
                if(CommonSplashActivity.listener != null && CommonSplashActivity.listener.get() != null) {
                    CommonSplashActivity.listener.get().onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"splash ad load failed:"+csjAdError.getMsg());
                }
                // A render failure is treated like a load failure: the same code is reported and
                // the activity moves on.
                next();
            }
        }, 3500); //设置超时时间
    }


    private void showSplashAd(CSJSplashAd ad) {
        // A null ad skips straight to next() without notifying the listener.
        if (ad == null) {
            next();
            return;
        }

        //step5:添加开屏广告监听
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            // Each SDK display event is mirrored to the shared listener when it is present.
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
                // Closing the ad ends the splash through next(), after the listener has heard
                // onClosed.
                next();
            }
        });
        //step6:把开屏广告的View添加到容器中
        ad.showSplashView(container);
    }
}
