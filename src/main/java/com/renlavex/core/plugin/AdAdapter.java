/*
 * Base for ad plugins that stores the initialization listener in a protected field for subclasses
 * to call back.
 */
package com.renlavex.core.plugin;

import com.renlavex.core.IAdInitListener;

/**
 * 广告适配器
 */
public abstract class AdAdapter implements IAd {
    protected IAdInitListener initializationListener;
    /**
     * 设置广告初始化监听
     *
     * @param listener
     */
    @Override
    public void setInitializationListener(IAdInitListener listener) {
        this.initializationListener = listener;
    }
}
