package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.renlavex.core.common.utils.ApkHelper;
import com.renlavex.core.data.SDKParams;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Stands in for the U8 framework's U8SDK (the framework isn't served by any registry): the app's
 * settings, the current game activity, the activity callback of the channel's plugin, and the
 * results the plugin hands back, which are logged and sent to the game through UnityPlayer.
 */
public class U8SDK {

    private static final String TAG = "U8SDK";

    /**
     * The Unity object that receives every result, the same one GameAdWrapper sends ad events to.
     */
    private static final String CALLBACK_OBJECT = "(u8sdk_callback)";

    private static U8SDK instance;

    private SDKParams sdkParams;

    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    private U8SDK() {
    }

    /**
     * The settings of assets/u8_developer_config.properties, read through the game activity on the
     * first call and kept.
     */
    public SDKParams getSDKParams() {
        if (sdkParams == null) {
            sdkParams = new SDKParams(ApkHelper.getAssetPropConfig(getContext(), "u8_developer_config.properties"));
        }
        return sdkParams;
    }

    /**
     * The game activity now alive, or null when there is none.
     */
    public Activity getContext() {
        return U8UnityContext.getCurrConext();
    }

    /**
     * The game activity passes its events to this callback; a later call replaces it.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    /**
     * Sends {"code":..,"msg":..} to the game's OnResult; a null msg leaves "msg" out.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult. code:" + code + ";msg:" + msg);
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "OnResult", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the plugin's login result, a JSON string, to the game's OnLoginResult as it is.
     */
    public void onLoginResult(String result) {
        Log.d(TAG, "onLoginResult:" + result);
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "OnLoginResult", result);
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "OnLogout", "");
    }
}
