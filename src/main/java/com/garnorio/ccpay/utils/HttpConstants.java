package com.garnorio.ccpay.utils;

import android.text.TextUtils;

import com.garnorio.ccpay.sdk.SDK;

import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the channel API. The API address is the setting ccpay.api.url of
 * assets/ccpay_api.properties; getBusApi appends the action and the sign to it.
 */
public class HttpConstants {
    private static final String SETTING_FILE = "ccpay_api.properties";
    private static final String SETTING_KEY = "ccpay.api.url";

    private static String sBusApi;
    /**
     * When not empty, used by getBusApi instead of the setting.
     */
    private static String sConstantApi = "";

    public static void setConstantApi(String api) {
        sConstantApi = api;
    }

    /**
     * A String.format pattern filled with the action name and the sign. "" when the setting can't
     * be read.
     */
    public static synchronized String getBusApi() {
        if (!TextUtils.isEmpty(sConstantApi)) {
            return sConstantApi;
        }
        if (sBusApi == null) {
            try {
                InputStream in = SDK.getInstance().getApplication().getAssets().open(SETTING_FILE);
                Properties properties = new Properties();
                properties.load(in);
                in.close();
                sBusApi = properties.getProperty(SETTING_KEY).trim() + "?action=%s&sign=%s";
            } catch (Exception e) {
                Logger.e("HttpConstants", "can't read " + SETTING_FILE, e);
                return "";
            }
        }
        return sBusApi;
    }
}
