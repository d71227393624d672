/*
 * Wraps one interstitial placement around whichever plugin class is registered under the
 * "interstitial" type, built and initialised once in the constructor. Callers set a listener,
 * load, poll isReady, then show and destroy. Plugin events pass through adExListener, which logs
 * each and forwards it to the caller's listener if one is set. Failures found before the plugin is
 * reached are reported straight to the caller's listener.
 */
package com.renlavex.core.plugin.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ClassUtils;
import com.renlavex.core.common.utils.GUtils;
import com.renlavex.core.data.PluginInfo;
import com.renlavex.core.plugin.VXConfigMgr;
import com.renlavex.core.plugin.VXPlugins;

public class VXInterstitialAd {
    private static final String TAG = "velox";
    private static final String TYPE = "interstitial";
    private Activity context;
    private String posId;
    private IInterstitialAd plugin;
    private IInterstitialAdListener adListener;
    /**
     * Given to the plugin instead of the caller's listener; it reads adListener when each event
     * fires, so setAdListener works at any time.
     */
    private IInterstitialAdListener adExListener = new IInterstitialAdListener() {

        @Override
        public void onClicked() {
            Log.d(TAG, "interstitial ad clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            Log.d(TAG, "interstitial ad closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            Log.e(TAG, "interstitial ad show failed. code:" + code + ";msg:" + message);
            if (adListener != null) {
                adListener.onFailed(code, message);
            }
        }

        @Override
        public void onLoadFailed(int code, String message) {
            Log.e(TAG, "interstitial ad load failed. code:" + code + ";msg:" + message);
            if (adListener != null) {
                adListener.onLoadFailed(code, message);
            }
        }

        @Override
        public void onLoaded() {
            Log.d(TAG, "interstitial ad loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onShow() {
            Log.d(TAG, "interstitial ad show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onSkip() {
            Log.d(TAG, "interstitial ad skip");
            if (adListener != null) {
                adListener.onSkip();

            }
        }
    };

    /**
     * Registration runs only once; when it fails plugin stays null and load, show and destroy each
     * report a load failure to a set listener.
     */
    public VXInterstitialAd(Activity activity, String posId) {
        this.posId = posId;
        this.context = activity;
        registerPlugin(VXPlugins.getInstance().getChild(TYPE));
    }

    /**
     * isNotifyFailed lets isReady check quietly: it passes false, while the other callers pass
     * true and trigger onLoadFailed with CODE_LOAD_FAILED.
     */
    private boolean isPluginValid(boolean isNotifyFailed) {
        if (null == plugin) {
            if (null != adListener && isNotifyFailed) {
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "ad load failed. plugin is null");
            }
            Log.e(TAG, "interstitial ad load failed. plugin is null");
            return false;
        }
        return true;
    }

    private void registerPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            Log.w(TAG, "registerPlugin in UGInterstitialAd failed. pluginInfo is null");
            return;
        }
        // null is never an instance of IInterstitialAd, so a class that cannot be built is caught
        // by the same check.
        Object instance = ClassUtils.doNoArgsInstance(pluginInfo.getClazz());
        if (!(instance instanceof IInterstitialAd)) {
            Log.w(TAG, "registerPlugin in UGInterstitialAd failed. plugin is not implement IInterstitialAd");
            return;
        }
        plugin = (IInterstitialAd) instance;
        plugin.setAdListener(adExListener);
        // The plugin is initialised with the constructor's Activity and the ad params shared
        // through VXConfigMgr.
        plugin.init(context, VXConfigMgr.getInstance().getAdParams());
    }

    public void destroy(Activity activity) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            // Failures here are only printed, never sent to the listener.
            plugin.destroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        // With no plugin this returns false without firing onLoadFailed, so it can be polled
        // repeatedly.
        if (!isPluginValid(false)) {
            return false;
        }
        return plugin.isReady();
    }

    /**
     * 加载广告
     *
     * @param activity
     */
    public void load(Activity activity) {
        if (!isPluginValid(true)) {
            return;
        }
        // This call sits outside the try block, so an exception from it reaches the caller instead
        // of becoming onLoadFailed.
        GUtils.checkNetworkConnection(activity);
        try {
            // Maps the app's posId to the channel's placement id; TextUtils.isEmpty treats null
            // and "" alike, and either ends the load before the plugin is called.
            String realSourcePosId = VXConfigMgr.getInstance().getChannelAdId(posId);
            if (TextUtils.isEmpty(realSourcePosId)) {
                if (adListener != null) {
                    adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "no source interstitial pos id for velox pos id:" + posId);
                }
                return;
            }
            plugin.load(activity, realSourcePosId);
        } catch (Exception e) {
            // Exceptions from the lookup or plugin.load become onLoadFailed carrying the exception
            // message.
            if (adListener != null) {
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "ad load failed with exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public void setAdListener(IInterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 展示广告
     *
     * @param activity
     */
    public void show(Activity activity) {
        if (!isPluginValid(true)) {
            return;
        }
        // Unlike the banner wrapper there is no container to check; plugin exceptions become
        // onFailed with CODE_SHOW_FAILED.
        try {
            plugin.show(activity);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED, "ad show failed with exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }
}
