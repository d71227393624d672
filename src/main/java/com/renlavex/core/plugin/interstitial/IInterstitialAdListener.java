/*
 * Interstitial event callbacks; it adds nothing to IAdListener's events.
 */
package com.renlavex.core.plugin.interstitial;

import com.renlavex.core.plugin.IAdListener;

public interface IInterstitialAdListener extends IAdListener {
}
