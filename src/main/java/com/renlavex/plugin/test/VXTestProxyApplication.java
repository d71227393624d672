/*
 * Application hook for the test plugin that only logs from onCreate; onAttachBaseContext,
 * onTerminate and onConfigurationChanged do nothing.
 */
package com.renlavex.plugin.test;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.renlavex.core.common.app.IProxyApplication;
import com.renlavex.core.common.log.Log;

public class VXTestProxyApplication implements IProxyApplication {
    @Override
    public void onAttachBaseContext(Application app, Context context) {

    }

    @Override
    public void onCreate(Application app) {
        Log.d("velox", "onCreate called in VXTestProxyApplication");
    }

    @Override
    public void onTerminate(Application app) {

    }

    @Override
    public void onConfigurationChanged(Application app, Configuration config) {

    }
}
