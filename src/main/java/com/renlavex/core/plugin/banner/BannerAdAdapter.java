/*
 * Base for banner plugins: it keeps the listener and size that VXBannerAd hands over in protected
 * fields for subclasses to use, and makes destroy and the one-argument show no-ops, leaving show
 * with a container to subclasses.
 */
package com.renlavex.core.plugin.banner;

import android.app.Activity;

import com.renlavex.core.data.VXAdSize;

public abstract class BannerAdAdapter implements IBannerAd {

    protected IBannerAdListener adListener;
    protected VXAdSize adSize;

    @Override
    public void clearAdListener() {
        this.adListener = null;
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setAdSize(VXAdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public void show(Activity activity) {
    }
}
