/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk) for the gromore plugin:
 * only the members the plugin calls. start succeeds when init was given a config with an app id.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Hands out ad loaders.
     */
    public static class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative(context);
        }
    }

    private static TTAdConfig config;
    private static final AdManager adManager = new AdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            callback.fail(-1, "app id is empty");
            return;
        }
        callback.success();
    }

    public static AdManager getAdManager() {
        return adManager;
    }
}
