/*
 * Integer error codes passed to listeners: small positive codes for load and show failures,
 * negative codes from -100 downward for init and configuration failures.
 */
package com.renlavex.core.common.constants;

/**
 * SDK内部错误码
 */
public final class VXAdCode {
    public static final int CODE_LOAD_FAILED = 1;
    public static final int CODE_SHOW_FAILED = 2;

    public static final int CODE_INIT_FAILED = -100;
    public static final int CODE_APP_CONFIG_LOAD_FAILED = -101;
    public static final int CODE_AD_CONFIG_FETCH_FAILED = -102;
    public static final int CODE_AD_PLUGIN_LOAD_FAILED = -103;
    public static final int CODE_AD_PLUGIN_INIT_FAILED = -104;
}
