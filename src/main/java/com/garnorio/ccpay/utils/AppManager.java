/*
 * Reads the channel developer key and package id from the application's manifest meta-data. It
 * returns the value as text, or "" when the key is absent or the lookup throws.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's identity at the channel, from the application's meta-data CCPAY_DEVELOPER_KEY and
 * CCPAY_PACKAGE_ID; "" when missing.
 */
public class AppManager {
    public static String getDeveloperKey(Context context) {
        return getMetaData(context, "CCPAY_DEVELOPER_KEY");
    }

    public static String getPackageId(Context context) {
        return getMetaData(context, "CCPAY_PACKAGE_ID");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns a meta-data value stored as a number into text, so 123
                // comes back as "123".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
