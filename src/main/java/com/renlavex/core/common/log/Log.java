/*
 * Thin static wrappers over android.util.Log. It also keeps one process-wide debuggable flag,
 * which init reads from the application's flags and isDebuggable reports.
 */
package com.renlavex.core.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * SDK日志，转发到android.util.Log。init记录应用是否可调试，供广告插件作为调试开关使用。
 */
public class Log {
    private static final String DEFAULT_TAG = "velox";

    /**
     * Stays false until init runs with a non-null context; a null context keeps the earlier value.
     */
    private static boolean debuggable = false;

    /**
     * Reads the debuggable flag of the application the context belongs to.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before android.util.Log sees
        // it.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable e) {
        android.util.Log.w(tag, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, String.valueOf(msg), e);
    }

    public static void e(Throwable e) {
        // Logs under the default tag, using the throwable's toString as the message and attaching
        // its stack trace.
        android.util.Log.e(DEFAULT_TAG, String.valueOf(e), e);
    }
}
