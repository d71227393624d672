/*
 * Callback pair notified when a web page starts and when it finishes loading.
 */
package com.renlavex.core.common.web;

/**
 * web监听
 */
public interface IWebPageListener {

    void onPageStarted();


    void onPageFinished();
}
