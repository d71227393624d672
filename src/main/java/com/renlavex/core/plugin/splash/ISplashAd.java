/*
 * Splash ad plugin contract: adds listener registration and removal to the base ad interface.
 */
package com.renlavex.core.plugin.splash;

import com.renlavex.core.plugin.IAdBase;

/**
 * 开屏广告接口, 广告平台插件需实现该接口
 */
public interface ISplashAd extends IAdBase {

    void setAdListener(ISplashAdListener listener);// 设置开屏广告事件回调

    void clearAdListener();
}
