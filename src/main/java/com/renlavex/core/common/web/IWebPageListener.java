package com.renlavex.core.common.web;

/**
 * web监听
 */
public interface IWebPageListener {

    /**
     * 位置:
     * com.renlavex.core/common/web/SimpleWVClient.java
     *
     */
    void onPageStarted();


    /**
     * 位置:
     * com.renlavex.core/common/web/SimpleWVClient.java
     *
     */
    void onPageFinished();
}
