/*
 * Runs SDK init in two stages and keeps the SDK's process-wide state: the current Application and
 * whether init has finished. init first runs the config manager. Only when that succeeds does it
 * start the plugins, and only the plugins' success marks the SDK as initialized and reports
 * success to the caller. The four Application callbacks each ask the plugin registry for a proxy
 * application and forward to it when one exists. onAppAttachBaseContext is also where logging and
 * the HTTP client are set up and the Application is stored.
 */
package com.renlavex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.renlavex.core.common.app.IProxyApplication;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.http.HttpClient;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.InitParams;
import com.renlavex.core.plugin.VXConfigMgr;
import com.renlavex.core.plugin.VXPlugins;

public class VeloxCore {
    private static VeloxCore instance;

    /**
     * Set only in onAppAttachBaseContext; null before that has run.
     */
    private Application currApplication;
    private IAdInitListener listener;

    /**
     * True only after plugin init reports success; a config-stage failure sets it back to false.
     */
    private volatile boolean initialized = false;

    public static VeloxCore getInstance() {
        if (instance == null) {
            instance = new VeloxCore();
        }
        return instance;
    }

    public Application getCurrApplication() {
        return currApplication;
    }

    public void init(Activity context, InitParams params, IAdInitListener listener) {
        // A repeat call after success does not run init again; the new listener just gets
        // onInitSuccess at once.
        if (initialized) {
            Log.w("velox", "velox sdk already init. just ignored.");
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        }
        this.listener = listener;
        Log.d("velox", "velox core begin to init...");
        // Taken before both stages, so the success log shows the time for config plus plugin init
        // together.
        long beginTime = System.currentTimeMillis();
        // Stage one. A failure here reaches the caller with the config manager's own code and
        // message, while a success starts the plugin stage.
        VXConfigMgr.getInstance().init(context, params, new IAdInitListener() {
            @Override
            public void onInitFailed(int code, String message) {
                Log.e("velox", "velox core on init failed:" + message);
                // Leaves the flag false so a later init call runs both stages again.
                initialized = false;
                if (listener != null) {
                    listener.onInitFailed(code, message);
                }
            }

            @Override
            public void onInitSuccess() {
                Log.d("velox", "velox core on init success.");

                // Only the plugin's success report sets the initialized flag, so after a failure it
                // reports through this listener a later init call runs again. A false return is
                // reported as -103, while a failure reported through this listener becomes -104
                // with the plugin message appended.
                if (!VXPlugins.getInstance().init(context, new IAdInitListener() {
                    @Override
                    public void onInitFailed(int code, String message) {
                        Log.e("velox", "velox core init failed:" + message);
                        if (listener != null) {
                            listener.onInitFailed(VXAdCode.CODE_AD_PLUGIN_INIT_FAILED, "ad plugin init failed:" + message);
                        }
                    }

                    @Override
                    public void onInitSuccess() {
                        Log.d("velox", "velox core init success. cost:" + (System.currentTimeMillis() - beginTime) + "ms");
                        initialized = true;
                        if (listener != null) {
                            listener.onInitSuccess();
                        }
                    }
                })) {
                    if (listener != null) {
                        listener.onInitFailed(VXAdCode.CODE_AD_PLUGIN_LOAD_FAILED, "plugin init failed");
                    }
                    Log.e("velox", "velox core init failed.");
                }
            }
        });
    }

    public boolean isSupportAdType(String ad_type_key) {
        // Any non-null child for the key counts as supported; the key is passed unchanged.
        return VXPlugins.getInstance().getChild(ad_type_key) != null;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // The Application is stored, then Log and HttpClient are initialized, all before the proxy
        // application is looked up and called.
        currApplication = application;
        Log.init(base);
        HttpClient.getInstance().init(true);
        IProxyApplication proxyApplication = VXPlugins.getInstance().getProxyApplication(base);
        if (proxyApplication != null) {
            // When the registry gives no proxy, the call does nothing; the other three Application
            // callbacks follow the same rule.
            proxyApplication.onAttachBaseContext(application, base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        IProxyApplication proxyApplication = VXPlugins.getInstance().getProxyApplication(application);
        if (proxyApplication != null) {
            proxyApplication.onConfigurationChanged(application, newConfig);
        }
    }

    public void onAppCreate(Application application) {
        IProxyApplication proxyApplication = VXPlugins.getInstance().getProxyApplication(application);
        if (proxyApplication != null) {
            proxyApplication.onCreate(application);
        }
    }

    public void onAppTerminate(Application application) {
        IProxyApplication proxyApplication = VXPlugins.getInstance().getProxyApplication(application);
        if (proxyApplication != null) {
            proxyApplication.onTerminate(application);
        }
    }
}
