/*
 * Contract a banner plugin class must meet for VXBannerAd to accept it: the IAdBase calls plus a
 * replaceable listener, an ad size, and showing inside a given container view.
 */
package com.renlavex.core.plugin.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.renlavex.core.data.VXAdSize;
import com.renlavex.core.plugin.IAdBase;

public interface IBannerAd extends IAdBase {

    public void clearAdListener();

    public void setAdListener(IBannerAdListener adListener);

    public void setAdSize(VXAdSize adSize);

    public void show(Activity activity, ViewGroup containerView);
}
