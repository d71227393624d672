/*
 * Contract for interstitial plugin classes: the IAdBase calls plus a replaceable event listener.
 */
package com.renlavex.core.plugin.interstitial;

import com.renlavex.core.plugin.IAdBase;

public interface IInterstitialAd extends IAdBase {

    public void clearAdListener();

    public void setAdListener(IInterstitialAdListener adListener);

}
