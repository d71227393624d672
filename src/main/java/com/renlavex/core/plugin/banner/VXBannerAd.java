/*
 * Wraps one banner placement around whichever plugin class is registered under the "banner" type.
 * The constructor builds that class with a no-args constructor, gives it the relay listener and
 * initialises it with the shared ad params. Callers then set a listener and size, call load, show
 * into a container view, and destroy. Plugin events return through adExListener, which logs them
 * and forwards them to the caller's listener when one is set.
 */
package com.renlavex.core.plugin.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ClassUtils;
import com.renlavex.core.data.PluginInfo;
import com.renlavex.core.data.VXAdSize;
import com.renlavex.core.plugin.VXConfigMgr;
import com.renlavex.core.plugin.VXPlugins;

public class VXBannerAd {
    private static final String TAG = "velox";
    private static final String TYPE = "banner";
    private Activity context;
    private String posId;
    private VXAdSize adSize;
    private IBannerAd plugin;
    private IBannerAdListener adListener;
    /**
     * Relay given to the plugin: it logs each event and reads adListener when the event fires, so
     * a listener set after construction still receives plugin events.
     */
    private IBannerAdListener adExListener = new IBannerAdListener() {

        @Override
        public void onClicked() {
            Log.d(TAG, "banner ad clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            Log.d(TAG, "banner ad closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            Log.e(TAG, "banner ad show failed. code:" + code + ";msg:" + message);
            if (adListener != null) {
                adListener.onFailed(code, message);
            }
        }

        @Override
        public void onLoadFailed(int code, String message) {
            Log.e(TAG, "banner ad load failed. code:" + code + ";msg:" + message);
            if (adListener != null) {
                adListener.onLoadFailed(code, message);
            }
        }

        @Override
        public void onLoaded() {
            Log.d(TAG, "banner ad loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onShow() {
            Log.d(TAG, "banner ad show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onSkip() {
            Log.d(TAG, "banner ad skip");
            if (adListener != null) {
                adListener.onSkip();
            }
        }
    };

    /**
     * Plugin lookup happens only here; if it fails, plugin stays null for this object's lifetime
     * and every later call ends in isPluginValid's failure path.
     */
    public VXBannerAd(Activity activity, String posId) {
        this.posId = posId;
        this.context = activity;
        registerPlugin(VXPlugins.getInstance().getChild(TYPE));
    }

    /**
     * Returns false if no plugin exists; with isNotifyFailed true it also sends onLoadFailed
     * (CODE_LOAD_FAILED), which every caller here requests, including destroy, setAdSize and show.
     */
    private boolean isPluginValid(boolean isNotifyFailed) {
        if (null == plugin) {
            if (null != adListener && isNotifyFailed) {
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "ad load failed. plugin is null");
            }
            Log.e(TAG, "banner ad load failed. plugin is null");
            return false;
        }
        return true;
    }

    private void registerPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            Log.w(TAG, "registerPlugin in UGBannerAd failed. pluginInfo is null");
            return;
        }
        // A null result also fails the instanceof test below, so a class that cannot be built
        // leaves plugin null.
        Object instance = ClassUtils.doNoArgsInstance(pluginInfo.getClazz());
        if (!(instance instanceof IBannerAd)) {
            Log.w(TAG, "registerPlugin in UGBannerAd failed. plugin is not implement IBannerAd");
            return;
        }
        plugin = (IBannerAd) instance;
        plugin.setAdListener(adExListener);
        // init gets the Activity captured by the constructor, not the one later passed to load or
        // show.
        plugin.init(context, VXConfigMgr.getInstance().getAdParams());
    }

    public void destroy(Activity activity) {
        if (!isPluginValid(true)) {
            return;
        }
        // Exceptions during destroy are only printed; the listener is not told.
        try {
            plugin.destroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VXAdSize getAdSize() {
        return this.adSize;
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
        try {
            // posId is mapped to the plugin's own placement id; null or empty means the channel
            // has none, and the load fails without reaching the plugin.
            String realSourcePosId = VXConfigMgr.getInstance().getChannelAdId(posId);
            if (TextUtils.isEmpty(realSourcePosId)) {
                if (adListener != null) {
                    adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "no source banner pos id for velox pos id:" + posId);
                }
                return;
            }
            plugin.load(activity, realSourcePosId);
        } catch (Exception e) {
            // Exceptions from the id lookup or from plugin.load become onLoadFailed carrying the
            // exception message.
            if (adListener != null) {
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "ad load failed with exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public void setAdListener(IBannerAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(VXAdSize size) {
        // Stored before the plugin check, so getAdSize returns it even without a plugin; it
        // reaches the plugin only if one exists.
        this.adSize = size;
        if (!isPluginValid(true)) {
            return;
        }
        plugin.setAdSize(size);
    }

    /**
     * 展示广告
     *
     * @param activity
     */
    public void show(Activity activity, ViewGroup containerView) {
        if (!isPluginValid(true)) {
            return;
        }
        // A null container is a show failure (onFailed, CODE_SHOW_FAILED), not a load failure, and
        // is caught before the plugin is called.
        if (null == containerView) {
            if (adListener != null) {
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED, "ad show failed. banner container is null.");
            }
            return;
        }
        try {
            plugin.show(activity, containerView);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED, "ad show failed with exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }
}
