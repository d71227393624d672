/*
 * Game-facing wrapper around one reward video plugin. The constructor looks up the plugin class
 * registered under "reward", instantiates it, wires it to an internal forwarding listener, hands
 * it the reward name and count, and initializes it with the shared ad params. Later load, show,
 * isReady and destroy calls each check that a plugin was created, then delegate to it, turning
 * exceptions and a missing ad id into listener callbacks. The caller's listener is held here
 * rather than by the plugin, so it can be set or replaced at any time.
 */
package com.renlavex.core.plugin.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ClassUtils;
import com.renlavex.core.common.utils.GUtils;
import com.renlavex.core.data.PluginInfo;
import com.renlavex.core.plugin.VXConfigMgr;
import com.renlavex.core.plugin.VXPlugins;

/**
 * 激励视频广告接口, 供游戏接入层使用
 */
public class VXRewardAd {

    private static final String TAG = "velox";
    private static final String TYPE = "reward";
    /**
     * Null when registration failed; every public method checks it through isPluginValid.
     */
    private IRewardAd plugin;
    private IRewardAdListener adListener;
    /**
     * Used only for plugin init; load, show and destroy take their own Activity.
     */
    private Activity context;
    private String posId;
    private String rewardName;
    private int rewardNum = 0;

    /**
     * Reward values are stored before registerPlugin runs because registration passes them to the
     * plugin.
     */
    public VXRewardAd(Activity context, String posId, String rewName, int rewNum) {
        this.posId = posId;
        this.context = context;
        rewardName = rewName;
        rewardNum = rewNum;
        registerPlugin(VXPlugins.getInstance().getChild(TYPE));
    }

    /**
     * Returns false when no plugin exists, logging each time; with notifyListener true it also
     * reports onLoadFailed, so show and destroy report this case through onLoadFailed too.
     */
    private boolean isPluginValid(boolean notifyListener) {
        if (plugin == null) {
            if (adListener != null && notifyListener) {
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "ad load failed. plugin is null");
            }
            Log.e(TAG, "reward ad load failed. plugin is null");
            return false;
        }
        return true;
    }

    /**
     * As a field initializer this is set before the constructor body calls registerPlugin. Each
     * event is logged (except onRewarded) and forwarded to the current adListener, or dropped if
     * none is set.
     */
    private IRewardAdListener adExListener = new IRewardAdListener() {

        @Override
        public void onClicked() {
            Log.d(TAG, "reward ad clicked");
            if (adListener != null) {
                adListener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            Log.d(TAG, "reward ad closed");
            if (adListener != null) {
                adListener.onClosed();
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            Log.e(TAG, "reward ad show failed. code:" + code + ";msg:" + msg);
            if (adListener != null) {
                adListener.onFailed(code, msg);
            }
        }

        @Override
        public void onLoadFailed(int code, String msg) {
            Log.e(TAG, "reward ad load failed. code:" + code + ";msg:" + msg);
            if (adListener != null) {
                adListener.onLoadFailed(code, msg);
            }
        }

        @Override
        public void onLoaded() {
            Log.d(TAG, "reward ad loaded");
            if (adListener != null) {
                adListener.onLoaded();
            }
        }

        @Override
        public void onRewarded(String rewardName, int rewardNum) {
            if (adListener != null) {
                adListener.onRewarded(rewardName, rewardNum);
            }
        }

        @Override
        public void onShow() {
            Log.d(TAG, "reward ad show");
            if (adListener != null) {
                adListener.onShow();
            }
        }

        @Override
        public void onSkip() {
            Log.d(TAG, "reward ad skip");
            if (adListener != null) {
                adListener.onSkip();
            }
        }
    };

    private void registerPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            Log.w(TAG, "registerPlugin in UGRewardAd failed. pluginInfo is null");
            return;
        }
        Object object = ClassUtils.doNoArgsInstance(pluginInfo.getClazz());
        // A null instance also fails this instanceof check, leaving plugin null.
        if (!(object instanceof IRewardAd)) {
            Log.w(TAG, "registerPlugin in UGRewardAd failed. plugin is not implement IRewardAd");
            return;
        }
        plugin = (IRewardAd) object;
        // Listener and reward are set before init, so callbacks fired during init reach the
        // forwarder.
        plugin.setAdListener(adExListener);
        plugin.setReward(rewardName,rewardNum);
        plugin.init(context, VXConfigMgr.getInstance().getAdParams());
    }

    public void destroy(Activity context){
        if (!isPluginValid(true)) {
            return;
        }
        // Exceptions are only printed here; unlike load and show, no callback fires.
        try {
            plugin.destroy(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频广告是否已准备好
     * @return 是true, 否false
     */
    public boolean isReady() {
        // Passes false so checking readiness without a plugin only logs.
        if (!isPluginValid(false)) {
            return false;
        }
        return plugin.isReady();
    }


    /**
     * 加载广告
     */
    public void load(Activity context) {
        if (!isPluginValid(true)) {
            return;
        }
        GUtils.checkNetworkConnection(context); // 检查网络连接
        try {
            // Maps the game-side posId to the platform ad id; an unmapped posId "p1" yields
            // onLoadFailed ending in "pos id:p1".
            String adId = VXConfigMgr.getInstance().getChannelAdId(posId);
            if (TextUtils.isEmpty(adId)) {
                // Called directly on the caller's listener, bypassing adExListener, so this
                // failure is not logged.
                if (adListener != null) {
                    adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "no source reward pos id for velox pos id:"
                            + posId);
                }
                return;
            }

            plugin.load(context, adId);
        } catch (Exception e) {
            if (adListener != null) {
                adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED, "ad load failed with exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 设置广告事件回调
     */
    public void setAdListener(IRewardAdListener listener) {
        adListener = listener;
    }

    /**
     * 展示广告
     */
    public void show(Activity context) {
        if (!isPluginValid(true)) {
            return;
        }
        try {
            plugin.show(context);
        } catch (Exception e) {
            // Show exceptions map to onFailed with CODE_SHOW_FAILED, not a load failure.
            if (adListener != null) {
                adListener.onFailed(VXAdCode.CODE_SHOW_FAILED, "ad show failed with exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }
}
