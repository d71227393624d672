/*
 * Test ad adapter whose init does no setup and reports success at once through
 * initializationListener, when one is set.
 */
package com.renlavex.plugin.test;

import android.app.Activity;
import android.util.Log;

import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.AdAdapter;

public class VXTestAd extends AdAdapter {
    @Override
    public void init(Activity activity, SDKParams params) {
        Log.d("velox","VXTest ad init suc.");
        if(initializationListener != null) {
            initializationListener.onInitSuccess();
        }
    }



}
