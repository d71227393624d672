package com.renlavex.core.plugin;

import android.app.Activity;

import com.renlavex.core.data.SDKParams;

/**
 * 插件接口
 */
public interface IPlugin {
    /**
     * 初始化
     *
     * @param activity Activity
     * @param sdkParams sdk参数
     */
    void init(Activity activity, SDKParams sdkParams);
}
