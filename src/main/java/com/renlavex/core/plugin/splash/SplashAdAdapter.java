/*
 * Base for splash plugins that keeps the listener in a protected field for subclasses and leaves
 * destroy empty unless overridden.
 */
package com.renlavex.core.plugin.splash;

import android.app.Activity;

/**
 * 广告基类
 */
public abstract class SplashAdAdapter implements ISplashAd {

    protected ISplashAdListener adListener;

    @Override
    public void clearAdListener() {
        adListener = null;
    }

    @Override
    public void destroy(Activity context) {

    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        adListener = listener;
    }
}
