/*
 * Declares Application-level hooks, each given the Application instance, for attach, configuration
 * change, create and terminate.
 */
package com.renlavex.core.common.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IProxyApplication {
    void onAttachBaseContext(Application application, Context base);

    void onConfigurationChanged(Application application, Configuration configuration);

    void onCreate(Application application);

    void onTerminate(Application application);
}
