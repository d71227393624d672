package com.renlavex.core.plugin;

import com.renlavex.core.IAdInitListener;

/**
 * 广告插件接口 extends IPlugin
 */
public interface IAd extends IPlugin {
    /**
     * Plugin type name; VXPlugins.getChild matches child types against such names ignoring case.
     */
    String TYPE = "ad";
    /**
     * 设置广告初始化监听
     *
     * @param listener
     */
    void setInitializationListener(IAdInitListener listener);

}
