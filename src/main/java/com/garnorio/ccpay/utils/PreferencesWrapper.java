/*
 * Wraps one private SharedPreferences file for storing and reading string values.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preference file.
 */
public class PreferencesWrapper {
    private static final String FILE_NAME = "ccpay_preferences";

    private final SharedPreferences mPreferences;

    public PreferencesWrapper(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setStringValueAndCommit(String key, String value) {
        // commit writes to disk synchronously and blocks the caller until it finishes; its boolean
        // result is ignored.
        mPreferences.edit().putString(key, value).commit();
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
