package com.renlavex.core.plugin.splash;

import com.renlavex.core.plugin.IAdListener;

/**
 * 开屏广告事件回调
 */
public interface ISplashAdListener extends IAdListener {

    //开屏事件回调请参考基类IAdListener
}
