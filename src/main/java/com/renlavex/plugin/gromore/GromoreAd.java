package com.renlavex.plugin.gromore;

import android.app.Activity;

import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.AdAdapter;

public class GromoreAd extends AdAdapter {
    /**
     * 初始化gromore广告sdk
     */
    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("velox","tobid ad begin to init...");

        // Delegates to the shared GromoreAds instance, so a call while an init runs or after it
        // succeeded gets that init's result without reinitialising.
        GromoreAds.getInstance().initSDK(context,params,initializationListener);
    }


}
