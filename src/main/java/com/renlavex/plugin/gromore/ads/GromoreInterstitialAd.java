/*
 * Loads a full-screen video ad and shows it once. load picks the playback orientation from
 * GromoreAds and requests an unmuted mediation slot. The ad object is stored when the load
 * callback fires, but adListener hears onLoaded only when the video has been cached, so isReady
 * can be true before onLoaded arrives. show starts playback and then drops the ad, so each
 * successful load supports exactly one show.
 */
package com.renlavex.plugin.gromore.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.interstitial.InterstitialAdAdapter;
import com.renlavex.plugin.gromore.GromoreAds;

public class GromoreInterstitialAd extends InterstitialAdAdapter {
    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("velox","curr interstitial ad init.");
    }

    @Override
    public boolean isReady() {
        // Only checks that a load callback delivered an ad. It does not check that the video has
        // finished caching.
        return ad != null;
    }

    private TTFullScreenVideoAd ad;
    
    @Override
    public void load(Activity context,String posID) {
        Log.d("velox","curr interstitial ad begin to load:"+posID);

        // equalsIgnoreCase on the literal also handles a null orientation. For example,
        // "LANDSCAPE" gives HORIZONTAL, while null or "portrait" gives VERTICAL.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID) //广告位id
                .setOrientation("landscape".equalsIgnoreCase(GromoreAds.getInstance().getOrientation()) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL) //设置广告播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)//可选参数， 配置聚合网络的广告平台是否静音
                        .build())
                .build();

        TTAdNative fullScreenVideoAdNative =TTAdSdk.getAdManager().createAdNative(context);
        fullScreenVideoAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("velox", "curr interstitial ad load failed. code:" + code + ";msg:" + message);
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"ad load failed:"+message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("velox", "curr interstitial ad loaded.");
                // The ad is kept here but onLoaded is not reported yet. That waits for the cached
                // callback below.
                ad = ttFullScreenVideoAd;
            }

            // The cached callback with no arguments does nothing. Only the overload that carries
            // the ad reports onLoaded.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.d("velox", "curr interstitial ad cached.");
                adListener.onLoaded();
            }
        });
    }

    @Override
    public void show(Activity context) {
        if (!isReady() ) {
            adListener.onFailed(VXAdCode.CODE_SHOW_FAILED,"curr interstitial ad show failed. ad is null. no call for load? ");
        } else {
            showInterstitialFullAd(context,ad);
            // The field is cleared as soon as playback starts, so a second show without a new load
            // reports onFailed.
            ad = null;
        }
    }
    /**
     * 展示插全屏全屏广告
     */
    private void showInterstitialFullAd(Activity activity,TTFullScreenVideoAd ttFullScreenVideoAd) {

        // Maps show, bar click, close and skip to adListener. Video completion is only logged and
        // produces no event.
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i("velox", "curr interstitial ad showed");
                adListener.onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("velox", "curr interstitial ad clicked");
                adListener.onClicked();
            }

            @Override
            public void onAdClose() {
                Log.i("velox", "curr interstitial ad closed");
                adListener.onClosed();

            }

            @Override
            public void onVideoComplete() {
                Log.i("velox", "curr interstitial ad complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.i("velox", "curr interstitial ad skipped");
                adListener.onSkip();
            }
        });

        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
    }
}
