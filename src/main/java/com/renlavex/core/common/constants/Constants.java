/*
 * Shared constants; TAG is the tag these classes write their log lines under.
 */
package com.renlavex.core.common.constants;

public class Constants {
    public static final String TAG = "velox";
    public static final int UNI_AD_TYPE = 7;
    public static final String VERSION = "6.0.1";
}
