package com.renlavex.core.common.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 简单的Web chrome客户端，处理js弹框
 */
public class SimpleWCClient extends WebChromeClient {

    private static final String TAG = "SimpleWCClient";

    private IJsAlertListener listener;

    public SimpleWCClient(IJsAlertListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true claims the alert, so no default dialog is shown.
     *
     * @param view
     * @param url
     * @param message
     * @param result
     * @return
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d(TAG, "on js alert:" + message);
        // With a listener, it owns result and the page stays blocked until it calls confirm or
        // cancel.
        if (listener != null) {
            listener.onJsAlert(message, result);
        } else {
            // With no listener the alert is confirmed at once, so scripts never wait.
            result.confirm();
        }
        return true;
    }
}
