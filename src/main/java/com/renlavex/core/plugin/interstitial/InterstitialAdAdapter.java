/*
 * Base for interstitial plugins: it keeps the listener VXInterstitialAd installs in a protected
 * field for subclasses to fire events on, and makes destroy a no-op by default.
 */
package com.renlavex.core.plugin.interstitial;

import android.app.Activity;

public abstract class InterstitialAdAdapter implements IInterstitialAd {

    protected IInterstitialAdListener adListener;

    @Override
    public void clearAdListener() {
        this.adListener = null;
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public void setAdListener(IInterstitialAdListener adListener) {
        this.adListener = adListener;
    }
}
