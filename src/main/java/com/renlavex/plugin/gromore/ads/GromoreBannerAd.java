/*
 * Loads one banner express ad for a position ID and places its view into a container that the
 * caller supplies. load releases any previous banner, sizes the request from adSize, and on
 * success keeps the first ad returned and sets loaded. show requires isReady, attaches the
 * interaction and dislike callbacks, then replaces the container's children with the ad's view.
 * Load errors and render failures both clear loaded and report onLoadFailed, so show keeps failing
 * until a later load succeeds.
 */
package com.renlavex.plugin.gromore.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.banner.BannerAdAdapter;

import java.util.List;

public class GromoreBannerAd extends BannerAdAdapter {

    @Override
    public boolean isReady() {
        // Both checks are needed because a render failure clears loaded but keeps bannerView.
        return loaded && bannerView != null;
    }

    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("velox","curr banner ad init.");
    }

    /**
     * True only after a non-empty load result. It is cleared by a load error, by a render failure
     * and at the start of every reload.
     */
    private volatile boolean loaded;

    /**
     * The ad from the most recent successful load. load destroys it before it requests a
     * replacement.
     */
    private TTNativeExpressAd bannerView;

    @Override
    public void load(Activity context,String posID) {
        Log.d("velox","curr banner ad begin to load:"+posID);


        // The old ad is destroyed and loaded is reset before the new request, so isReady stays
        // false while that request is pending.
        if (bannerView != null) {
            Log.w("velox","curr banner view already exists. destroy it.");
            bannerView.destroy();
            bannerView = null;
            loaded = false;
        }

        // The defaults are 300 by 150. Each dimension is replaced on its own when adSize gives a
        // positive value, so an adSize of 640x0 requests 640 by 150.
        int w = 300;
        int h = 150;

        if (adSize != null && adSize.getWidth() > 0) {
            w = adSize.getWidth();
        }
        if (adSize != null && adSize.getHeight() > 0) {
            h = adSize.getHeight();
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setImageAcceptedSize(w, h)
                .build();

        TTAdNative bannerAdNative =TTAdSdk.getAdManager().createAdNative(context);
        bannerAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loaded = false;
                Log.e("velox", "curr banner ad load failed. code:" + code + ";msg:" + message);
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "banner ad load failed:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() > 0) {
                    // Only the first ad in the list is used, and any others are ignored.
                    bannerView = ads.get(0);
                } else {
                    // No fill: reported as a load failure, since there is no banner to show.
                    adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "banner ad load failed: no ad");
                    return;
                }

                Log.d("velox", "curr banner ad load success.");
                loaded = true;
                adListener.onLoaded();
            }
        });


    }

    @Override
    public void show(Activity context, final ViewGroup bannerContainer) {
        // A banner that is not ready is reported through onFailed with the show code, not through
        // onLoadFailed.
        if (!isReady()) {
            adListener.onFailed(VXAdCode.CODE_SHOW_FAILED, "ad show failed: curr view is null. ad maybe not loaded or loaded failed.");
        } else {
            showBannerView(context,bannerContainer);
        }
    }

    /**
     * Expects isReady to be true, so bannerView is non-null. The listeners are attached before the
     * view is added, so the show and click events reach adListener.
     */
    private void showBannerView(Activity act, final ViewGroup bannerContainer) {
        bannerView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("velox", "curr banner ad clicked");
                adListener.onClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("velox", "curr banner ad showed");
                adListener.onShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Clearing loaded makes isReady false even though bannerView is kept. A rendering
                // problem is reported as a load failure.
                loaded = false;
                Log.e("velox", "curr banner ad load failed.msg:" + msg);
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"banner ad load failed:"+msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("velox", "curr banner ad render success");
            }
        });

        //dislike
        bannerView.setDislikeCallback(act, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d("velox", "curr banner ad dislike clicked");
                // Only the container is emptied. bannerView and loaded stay as they are, so
                // isReady still returns true and a later show attaches the same ad again.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });

        View view=bannerView.getExpressAdView();
        if (bannerView != null) {
            // Clearing first leaves the ad's view as the container's only child, even when show is
            // called again.
            bannerContainer.removeAllViews();
            bannerContainer.addView(view);
        }
    }

}
