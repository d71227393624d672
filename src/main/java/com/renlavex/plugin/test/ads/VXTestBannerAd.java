/*
 * Test banner adapter that serves a local image in place of a network ad. load only keeps the
 * activity and reports loaded, and show builds a fresh view through getBannerView and adds it to
 * the caller's container. The view reports click, show and close to adListener through its click
 * and attach-state listeners. load must run before show: without the stored activity getBannerView
 * returns null and show reports CODE_SHOW_FAILED.
 */
package com.renlavex.plugin.test.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ResourceUtils;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.banner.BannerAdAdapter;
import com.renlavex.core.utils.AdUtils;
import com.renlavex.plugin.test.ui.BannerView;

import java.lang.ref.WeakReference;

public class VXTestBannerAd extends BannerAdAdapter {
    private BannerView bannerView;
    /**
     * Held weakly so the adapter does not keep the activity reachable. It is null until load runs.
     */
    private WeakReference<Activity> activity;
    @Override
    public void init(Activity activity,SDKParams params) {

    }

    @Override
    public void load(Activity activity,String codeId) {
        this.activity = new WeakReference<>(activity);
        if(adListener != null) {
            adListener.onLoaded();
        }
    }

    @Override
    public boolean isReady(){
        // Reports ready whether or not load has run.
        return true;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        View bannerView = getBannerView();
        if(bannerView == null) {
            if(adListener != null) {
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED,"get banner view failed.");
            }
            return;
        }
        container.addView(bannerView);
    }

    public View getBannerView() {
        // If load never ran, or the activity has been collected, no view can be built.
        if(this.activity == null || this.activity.get() == null) {
            Log.e("velox","get banner view failed. no activity.");
            return null;
        }
        // Each call destroys the previous banner's root before building a new one, so only the
        // latest view is kept.
        if(bannerView != null) {
            AdUtils.destroySelf(bannerView.getRootView());
            bannerView = null;
        }
        bannerView = new BannerView(activity.get());
        bannerView.setImageResource(ResourceUtils.getResourceID(activity.get(),"R.drawable.vx_test_banner_ad"));
        // Height defaults to 150 unless adSize gives a positive height. For example, a height of 0
        // keeps 150, and a height of 250 uses 250.
        int height = 150;
        if(adSize != null && adSize.getHeight() > 0) {
            height = adSize.getHeight();
        }

        bannerView.setBannerHeight(height);
        View root = bannerView.getRootView();

        // The whole root is clickable, so a tap anywhere on the banner counts as a click.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(adListener != null) {
                    adListener.onClicked();
                }
                //打开自己的渠道官网。
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example"));
                // The flag lets the view intent start a new task from the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.get().startActivity(intent);
            }
        });

        // Show fires on every attach and closed on every detach, so re-attaching the same view
        // reports show again.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if(adListener != null) {
                    adListener.onShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                //手动删除广告时调用
                if(adListener != null) {
                    adListener.onClosed();
                }

            }
        });


        return root;
    }

}
