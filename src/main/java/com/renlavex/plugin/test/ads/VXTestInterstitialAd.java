/*
 * Test interstitial adapter that reports loaded at once, is always ready, and shows by starting
 * InterstitialActivity in a new task. init hands adListener to InterstitialActivity, so the
 * listener present at init time is the one that activity reports to.
 */
package com.renlavex.plugin.test.ads;

import android.app.Activity;
import android.content.Intent;

import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.interstitial.InterstitialAdAdapter;
import com.renlavex.plugin.test.ui.InterstitialActivity;

public class VXTestInterstitialAd extends InterstitialAdAdapter {
    @Override
    public void init(Activity activity, SDKParams params) {
        // The listener is passed here rather than in show, so a listener set after init is not
        // seen by InterstitialActivity.
        InterstitialActivity.setListener(adListener);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void load(Activity activity, String codeId) {
        if(adListener != null) {
            adListener.onLoaded();
        }
    }

    @Override
    public void show(Activity activity) {
        Intent intent = new Intent(activity, InterstitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
