/*
 * Holds the three configuration sources the ad layer reads: settings from the assets properties
 * file, optional caller InitParams, and ad-position mappings fetched from the server as a flat
 * JSON object. init loads the properties, stores the InitParams, then fetches and parses the
 * server config, posting success or failure to the listener on the UI thread. The ID and
 * orientation getters prefer a non-empty InitParams value and otherwise fall back to a properties
 * key, returning null before init has loaded anything. A non-null adParams marks initialization as
 * done and makes later init calls return at once.
 */
package com.renlavex.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renlavex.core.IAdInitListener;
import com.renlavex.core.api.ApiRequest;
import com.renlavex.core.api.IApiListener;
import com.renlavex.core.api.impl.AdApi;
import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ApkHelper;
import com.renlavex.core.data.InitParams;
import com.renlavex.core.data.SDKParams;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * velox配置管理
 */
public class VXConfigMgr {
    /**
     * Created lazily on the first getInstance call, without locking; the public constructor can
     * still make separate instances that do not share this state.
     */
    private static VXConfigMgr instance;

    public static VXConfigMgr getInstance() {
        if (instance == null) {
            instance = new VXConfigMgr();
        }
        return instance;
    }

    /**
     * Null until a config parses; both getChannelAdId and the init short-circuit depend on this.
     */
    private SDKParams adParams;
    private SDKParams appParams;
    private InitParams initParams;

    public VXConfigMgr() {

    }

    /**
     * 初始化时会调用
     *
     * @param adParamJsonStr string
     */
    private void parseAdParams(String adParamJsonStr) {
        // Returning here leaves adParams unchanged, which is null on a first fetch.
        if (TextUtils.isEmpty(adParamJsonStr)) {
            Log.e("velox", "parse ad params failed. adParamJsonStr is empty:" + adParamJsonStr);
            return;
        }
        // Assigned before parsing; malformed JSON sets it back to null, so a later init fetches again.
        adParams = new SDKParams();
        try {
            JSONObject jo = new JSONObject(adParamJsonStr);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each top-level key is stored with its value coerced to text; for example
                // {"1001":"ch_77","ttl":30} maps 1001 to ch_77 and ttl to "30".
                adParams.put(key, jo.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e);
            adParams = null;
            return;
        }
        Log.d("velox", "ad params parse success:" + adParams.toString());
    }
    /**
     * 获取广告参数
     *
     * @return SDKParams
     */
    public SDKParams getAdParams() {
        // Never returns null: before a successful fetch it returns a fresh empty instance, so
        // values put into that result are not kept.
        return adParams == null ? new SDKParams() : adParams;
    }
    /**
     *获取appid
     *
     * @return string
     */
    public String getAppID() {
        String appID = null;
        // An empty InitParams app ID counts as unset, so new InitParams("landscape") still gets
        // U8_APPID from the properties; the result is null before init has loaded either source.
        if (initParams != null && !TextUtils.isEmpty(initParams.getAppID())) {
            appID = initParams.getAppID();
        } else if (appParams != null) {
            appID = appParams.getString("U8_APPID");
        }
        return appID;
    }
    /**
     *获取appkey
     *
     * @return string
     */
    public String getAppKey() {
        String appKey = null;
        if (initParams != null && !TextUtils.isEmpty(initParams.getAppKey())) {
            appKey = initParams.getAppKey();
        } else if (appParams != null) {
            appKey = appParams.getString("U8_APPKEY");
        }

        return appKey;
    }
    /**
     * chlAdPosId (String) 渠道广告id
     *
     * @param gameAdPosId (String) 游戏广告位id
     * @return string
     */
    public String getChannelAdId(String gameAdPosId) {
        // Looks up the game's ad position ID as a key in the fetched config. Returns null for an
        // empty ID, before a successful fetch, or when the ID has no entry.
        if (TextUtils.isEmpty(gameAdPosId)) {
            return null;
        }
        if (adParams == null) {
            Log.e("velox", "getChannelAdId failed. VXMgr.adParams is null");
            return null;
        } else {
            String chlAdPosId = adParams.getString(gameAdPosId);
            Log.d("velox", "channel ad pos id is " + chlAdPosId + " for game ad pos id:" + gameAdPosId);
            return chlAdPosId;
        }
    }
    /**
     * 获取渠道相关id
     *
     * @return string
     */
    public String getChannelID() {
        String channelID = null;
        if (initParams != null && !TextUtils.isEmpty(initParams.getChannelID())) {
            channelID = initParams.getChannelID();
        } else if (appParams != null) {
            channelID = appParams.getString("U8_Channel");
        }

        return channelID;
    }
    /**
     * 游戏方向
     *
     * @return string
     */
    public String getGameOrientation() {
        String orientation = null;
        if (initParams != null && !TextUtils.isEmpty(initParams.getOrientation())) {
            orientation = initParams.getOrientation();
        } else if (appParams != null) {
            orientation = appParams.getString("U8_Game_Orientation");
        }

        return orientation;
    }

    /**
     * 获取Server_url
     *
     * @return string
     */
    public String getServerUrl() {
        String serverUrl = null;
        // Read only from the properties file; InitParams has no server URL field.
        if (appParams != null) {
            serverUrl = appParams.getString("U8SERVER_URL");
        }

        return serverUrl;
    }
    /**
     * 初始化
     *
     * @param activity activity
     * @param initListener adinitlistener
     */
    public void init(Activity activity, IAdInitListener initListener) {
        // Passes null InitParams, so every ID getter falls back to the properties file.
        init(activity, null, initListener);
    }

    /**
     * 初始化
     *
     *              1.从assets加载应用配置
     *              2.AdApi.fetchConfig 请求服务器获取广告配置
     *              3.解析出对应渠道的广告位id 广告参数信息
     *
     * @param context activity
     * @param pInitParams initparams
     * @param initListener adinitlistener
     */
    public void init(final Activity context, InitParams pInitParams, final IAdInitListener initListener) {
        // After a successful fetch, repeat calls report success immediately on the calling thread,
        // without reloading the properties or replacing the stored InitParams.
        if (adParams != null) {
            Log.d("velox", "ad config already fetched. just ignored.");
            if (initListener != null) {
                initListener.onInitSuccess();
            }
            return;
        }
        /**
         * 本地找到assets 加载  u8_developer_config.properties 文件
         */
        appParams = loadAppParams(context);
        // A missing or unreadable properties file fails init before any network request, and
        // initParams is left as it was.
        if (appParams == null) {
            Log.e("velox", "app config load failed. please check u8_developer_config.properties in assets folder.");
            if (initListener != null) {
                initListener.onInitFailed(VXAdCode.CODE_APP_CONFIG_LOAD_FAILED, "app config load failed");
            }
            return;
        }
        // Stored even when null, replacing any values from an earlier attempt.
        initParams = pInitParams;
        /**
         * 请求服务器 获取广告初始化数据
         *  AdApi.fetchConfig  并解析参数
         *  parseAdParams(config) 会更新所有渠道广告 key-id
         */
        AdApi.fetchConfig(new IApiListener<String>() {
            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("velox", "fetch ad config failed. code:" + code + ";msg:" + msg);
                // Whatever thread AdApi calls back on, the listener runs on the Activity's UI
                // thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null) {
                            // The listener always receives CODE_AD_CONFIG_FETCH_FAILED here. The
                            // code passed in reaches only the log, including the
                            // R_CODE_RESPONSE_ERROR used for parse failures.
                            initListener.onInitFailed(VXAdCode.CODE_AD_CONFIG_FETCH_FAILED, msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String config) {
                Log.d("velox", "fetch ad config success:" + config);
                // Parsed before the listener runs, so getAdParams and getChannelAdId already see
                // the new values in onInitSuccess. An empty config still reports success but
                // leaves adParams null; a malformed one is reported as a failed fetch.
                parseAdParams(config);
                if (adParams == null && !TextUtils.isEmpty(config)) {
                    onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "ad config parse failed");
                    return;
                }

                context.runOnUiThread(() -> {
                    if (initListener != null) {
                        initListener.onInitSuccess();
                    }
                });
            }
        });
    }
    /**
     * 从assets加载应用配置 u8_developer_config.properties
     *
     * @param context  Context
     * @return SDKParams
     */
    public SDKParams loadAppParams(Context context) {
        // Null when the file can't be read, so init reports -101.
        Map<String, String> config = ApkHelper.getAssetPropConfig(context, "u8_developer_config.properties");
        return config == null ? null : new SDKParams(config);
    }


}
