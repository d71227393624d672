package com.renlavex.core.common.web;

import android.webkit.JsResult;

/**
 * js弹框监听
 */
public interface IJsAlertListener {
    /**
     *  js弹框回调
     * @param message 信息
     * @param result 结果
     */
    void onJsAlert(String message, JsResult result);
}
