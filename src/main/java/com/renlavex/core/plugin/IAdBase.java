package com.renlavex.core.plugin;

import android.app.Activity;

/**
 * 广告插件接口
 */
public interface IAdBase extends IPlugin {

    /**
     *  加载广告
     *
     * @param context Activity
     * @param chlAdposId 广告位id
     */
    void load(Activity context, String chlAdposId);

    /**
     *  显示广告
     *
     * @param context Activity
     */
    void show(Activity context);

    /**
     * 销毁广告
     *
     * @param context Activity
     */
    void destroy(Activity context);

    /**
     * 广告是否已就绪
     * @return boolean
     */
    boolean isReady();


}
