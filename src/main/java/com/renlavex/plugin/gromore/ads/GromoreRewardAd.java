/*
 * Loads a rewarded video ad and shows it once, following the same pattern as the interstitial
 * loader. The ad is stored when the load callback fires, while onLoaded waits for the cache
 * callback. A reward is forwarded only from onRewardArrived and only when the SDK marks it valid,
 * and onRewardVerify is left empty. show consumes the ad, so every show needs a fresh load first.
 */
package com.renlavex.plugin.gromore.ads;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.reward.RewardAdAdapter;
import com.renlavex.plugin.gromore.GromoreAds;

public class GromoreRewardAd extends RewardAdAdapter {
    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("velox","curr reward ad init.");
    }

    private TTRewardVideoAd ad;

    @Override
    public boolean isReady() {
        // True as soon as the load callback has stored an ad, which can be before the cache
        // callback reports onLoaded.
        return ad != null;
    }

    @Override
    public void load(Activity context,String posID) {
        Log.d("velox","curr reward ad begin to load:"+posID);

        // Orientation follows the same rule as the interstitial loader: only "landscape", in any
        // letter case, selects HORIZONTAL.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID) //广告位id
                .setOrientation("landscape".equalsIgnoreCase(GromoreAds.getInstance().getOrientation()) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL) //设置广告播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false) //可选参数， 配置聚合网络的广告平台是否静音
                        .build())
                .build();

        TTAdNative rewardVideoAdNative =TTAdSdk.getAdManager().createAdNative(context);
        rewardVideoAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("velox", "curr reward ad load failed. code:" + code + ";msg:" + message);
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"ad load failed:"+message);
            }

            // The cached callback with no arguments is ignored. Load success is reported only by
            // the overload that receives the ad.
            @Override
            public void onRewardVideoCached() {
            }

            //视频资源缓存完毕，通知加载成功
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("velox", "curr reward ad cached.");
                adListener.onLoaded();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.d("velox", "curr reward ad loaded.");
                ad = ttRewardVideoAd;
            }
        });
    }

    @Override
    public void show(Activity context) {
        Log.d("velox","curr reward show called.");
        if (!isReady()) {
            adListener.onFailed(VXAdCode.CODE_SHOW_FAILED,"curr reward ad show failed. ad is null. no call for load? ");
        } else {
            showRewardAd(context,ad);
            // Dropping the reference after starting playback means a repeated show reports
            // onFailed until load runs again.
            ad = null;
        }
    }
    /**
     * 展示激励全屏广告
     */
    private void showRewardAd(Activity act,TTRewardVideoAd ttRewardVideoAd) {
        // Maps the playback events to adListener. Video completion and onRewardVerify produce no
        // events.
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            //视频开始回调
            @Override
            public void onAdShow() {
                Log.d("velox", "curr reward ad video play start.");
                adListener.onShow();
            }


            @Override
            public void onAdVideoBarClick() {
                Log.i("velox", "curr reward ad clicked");
                adListener.onClicked();
            }
            @Override
            public void onAdClose() {
                Log.i("velox", "curr reward ad page dismiss");
                adListener.onClosed();
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                Log.d("velox", "curr reward ad on video error.");
                // A playback error is reported through onFailed with the show code, even if onShow
                // has already been sent for this ad.
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED,"ad show failed");
            }

            //奖励在 onRewardArrived 中发放
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.d("velox","curr reward ad reward verify called.");
                // An invalid reward is only logged with its type, and adListener.onRewarded is
                // never called for it.
                if (!isRewardValid) {
                    Log.w("velox", "curr reward ad reward not valid. type:" + rewardType);
                    return;
                }
                // Reached only for a valid reward. The callback's rewardType and extraInfo are not
                // forwarded.
                adListener.onRewarded(rewardName,rewardNum);
            }

            @Override
            public void onSkippedVideo() {
                Log.i("velox", "curr reward ad skipped");
                adListener.onSkip();
            }
        });

        ttRewardVideoAd.showRewardVideoAd(act);
    }
}
