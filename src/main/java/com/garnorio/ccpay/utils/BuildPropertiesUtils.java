package com.garnorio.ccpay.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class BuildPropertiesUtils {
    /**
     * System properties that name the version of a vendor's system UI, in the order tried.
     */
    private static final String[] UI_VERSION_KEYS = {"ro.miui.ui.version.name", "ro.build.version.emui",
            "ro.build.version.opporom", "ro.vivo.os.version", "ro.build.version.magic"};

    /**
     * The first vendor UI version found, else the build's display id; never null.
     */
    public static String getSystemUiVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (String key : UI_VERSION_KEYS) {
                String value = (String) get.invoke(null, key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
