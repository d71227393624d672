/*
 * Starts the mediation ad SDK once per process and holds the settings the ad format classes read
 * later. initSDK reads the app ID, name, multi-process flag, splash position ID and orientation
 * from SDKParams, builds a TTAdConfig, then calls TTAdSdk.init followed by TTAdSdk.start. The
 * initing and inited flags decide what a repeat call does. During a start its listener is queued,
 * after a success it is answered at once, and after a failure both flags are false, so the next
 * call retries. Start results reach every listener on the UI thread of the Activity passed in.
 */
package com.renlavex.plugin.gromore;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.renlavex.core.IAdInitListener;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.data.SDKParams;

import java.util.ArrayList;
import java.util.List;

public class GromoreAds {
    private String orientation;
    private String launchSplashID;
    /**
     * Created lazily on the first getInstance call and then shared by GromoreAd and every ad
     * format class.
     */
    private static GromoreAds instance;

    private GromoreAds() {
    }

    public static GromoreAds getInstance() {
        if (instance == null) {
            instance = new GromoreAds();
        }
        return instance;
    }

    /**
     * True only while a TTAdSdk.start callback is pending. Calls made in this state are queued in
     * waiting instead of starting again.
     */
    private volatile boolean initing;
    /**
     * Set only by a successful start and cleared on any failure. When it is true, later initSDK
     * calls answer success without touching the SDK.
     */
    private volatile boolean inited;
    // Callers that came while the SDK start was running; they get its result too.
    private final List<IAdInitListener> waiting = new ArrayList<>();

    /**
     * The listener passed here is notified once. A success or failure from start arrives later on
     * the UI thread, while an exception is reported directly on the calling thread.
     */
    public void initSDK(final Activity context, SDKParams params, final IAdInitListener initializationListener) {

        // A second call after init has finished reports success at once. One made while init is
        // still running waits for that attempt's result.
        if (inited || initing) {
            Log.d("velox","curr ad is initing or already inited. just ignore");
            if (initing) {
                waiting.add(initializationListener);
            } else {
                initializationListener.onInitSuccess();
            }
            return;
        }

        try {
            String appID = params.getString("GROMORE_AD_APP_ID");
            String appName = params.getString("GROMORE_AD_GAME_NAME");
            // Boxed so that a missing key can come back as null. The builder below treats null the
            // same as false.
            Boolean multiProcess = params.getBoolean("GROMORE_AD_MULTI_PROCESS");

            // Stored for GromoreSplashAd-related code to fetch later through getLaunchSplashID.
            launchSplashID = params.getString("GROMORE_LAUNCH_SPLASH_POS_ID");

            // Read by the interstitial and reward loaders. Only the value "landscape", in any
            // letter case, selects horizontal playback.
            orientation = params.getString("GROMORE_AD_ORIENTATION");

            // Set only after all parameters are read. If reading one throws, the catch block sees
            // both flags still false and a later call can retry.
            initing = true;

            // Used only to log how many milliseconds start took before its success callback.
            final long startTime = System.currentTimeMillis();
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appID)
                    .appName(appName)
                    .useMediation(true)
                    .debug(Log.isDebuggable())//debug switch
                    .themeStatus(0)
                    .supportMultiProcess(multiProcess != null && multiProcess)
                    .customController(new TTCustomController() {
                        // This and the following permission callbacks all return false, so the SDK
                        // is told it may not use location, phone state, Wi-Fi state, external
                        // storage writes or the Android ID.
                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return false;
                        }

                        // The privacy config allows personalised ads (isLimitPersonalAds is false)
                        // and allows programmatic recommendation (true).
                        @Override
                        public MediationPrivacyConfig getMediationPrivacyConfig() {
                            return new MediationPrivacyConfig() {
                                @Override
                                public boolean isLimitPersonalAds() {
                                    return false;
                                }

                                @Override
                                public boolean isProgrammaticRecommend() {
                                    return true;
                                }
                            };
                        }
                    }).build();
            //Initialize startup SDK
            TTAdSdk.init(context, config);
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i("velox", "curr ad init success time: " + (System.currentTimeMillis() - startTime));
                    // The flags flip before the UI runnable is posted. A call that arrives in
                    // between gets an immediate success instead of being queued after the queue
                    // has been drained.
                    initing = false;
                    inited = true;
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initializationListener.onInitSuccess();
                            for (IAdInitListener l : waiting) {
                                l.onInitSuccess();
                            }
                            // Emptying the queue makes sure no listener hears a second result from
                            // a later init attempt.
                            waiting.clear();
                        }
                    });
                }

                @Override
                public void fail(int code, final String msg) {
                    Log.e("velox", "curr ad init fail code:" + code + "--msg:" + msg);
                    // Both flags are reset so that the next initSDK call passes the guard and
                    // starts the SDK again.
                    initing = false;
                    inited = false;
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initializationListener.onInitFailed(VXAdCode.CODE_INIT_FAILED, "curr ad init failed." + msg);
                            for (IAdInitListener l : waiting) {
                                l.onInitFailed(VXAdCode.CODE_INIT_FAILED, "curr ad init failed." + msg);
                            }
                            waiting.clear();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers exceptions from reading parameters, building the config, TTAdSdk.init or
            // TTAdSdk.start. Only the caller's listener is told, and it is told synchronously.
            initing = false;
            inited = false;
            Log.e("velox","curr ad init failed with exception:"+e.getMessage(),e);
            initializationListener.onInitFailed(VXAdCode.CODE_INIT_FAILED,"curr ad init failed with exception:"+e.getMessage());
        }
    }

    /**
     * Null until an initSDK call has read the GROMORE_AD_ORIENTATION parameter.
     */
    public String getOrientation() {
        return orientation;
    }

    public String getLaunchSplashID() {
        return launchSplashID;
    }
}
