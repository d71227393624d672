/*
 * Reads the plugin description from the assets file u8_plugin_config.xml and creates the classes
 * it names by reflection: the ad plugin for init, and an optional proxy application. The parsed
 * PluginInfo is cached once loaded; a failed load leaves it null, so the next init or
 * getProxyApplication tries again. init hands the plugin the listener and whatever ad params
 * VXConfigMgr holds at that moment. The ad config fetch should therefore succeed first, or the
 * plugin receives an empty SDKParams.
 */
package com.renlavex.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renlavex.core.IAdInitListener;
import com.renlavex.core.common.app.IProxyApplication;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ApkHelper;
import com.renlavex.core.common.utils.ClassUtils;
import com.renlavex.core.data.PluginInfo;
import com.renlavex.core.data.SDKParams;

import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class VXPlugins {

    /**
     * Replaced by a new instance on every init call.
     */
    private IAd plugin;

    private PluginInfo pluginInfo;
    private IProxyApplication proxyApplication;

    private static VXPlugins instance;

    private VXPlugins() {

    }

    public static VXPlugins getInstance() {
        if (instance == null) {
            instance = new VXPlugins();
        }
        return instance;
    }
    /**
     * 按类型获取子插件信息
     *
     * @param type ad
     * @return plugininfo
     */
    public PluginInfo getChild(String type) {
        // Does not load the config itself, so it returns null until initConfig, init or
        // getProxyApplication has loaded it.
        if (null == pluginInfo || TextUtils.isEmpty(type)) {
            Log.e("velox", "vx get child plugin failed. UGAd register failed or child type is invalid");
            return null;
        }

        List<PluginInfo> children = pluginInfo.getChildren();
        if (null == children || children.size() == 0) {
            // no children found
            Log.e("velox", "vx get child plugin failed. no children config");
            return null;
        }

        // find child for type
        for (PluginInfo child : children) {
            // Matching ignores case and the first match wins: with children typed "ad" and "AD",
            // getChild("Ad") returns the one listed first.
            if (type.equalsIgnoreCase(child.getType())) {
                return child;
            }
        }

        Log.e("velox", "vx get child plugin failed. no child found for type:" + type);
        return null;
    }

    /**
     * Shares the instance lock with init. A created proxy is cached, while every failure returns
     * null without caching, so later calls retry.
     */
    public synchronized IProxyApplication getProxyApplication(Context context) {
        if (proxyApplication != null) {
            return proxyApplication;
        }
        if (pluginInfo == null) {
            this.initConfig(context);
        }
        if (null == pluginInfo) {
            Log.w("velox", "get proxy application failed. u8_plugin_config.xml load failed");
            return null;
        }
        if (TextUtils.isEmpty(pluginInfo.getProxyApplicationClazz())) {
            Log.w("velox", "get proxy application failed. there is no application in u8_plugin_config.xml ");
            return null;
        }

        try {
            // Trimming tolerates whitespace around the class name in the XML.
            proxyApplication = (IProxyApplication) ClassUtils.doNoArgsInstance(pluginInfo.getProxyApplicationClazz().trim());
            return proxyApplication;
        } catch (Exception e) {
            Log.w("velox", "get proxy application failed. instance failed ", e);
        }

        return null;
    }
    /**
     * 初始化广告插件
     *
     * @param activity activity
     * @param listener adlistener
     * @return Boolean
     */
    public synchronized boolean init(Activity activity, IAdInitListener listener) {
        if (this.pluginInfo == null) {
            initConfig(activity);
        }

        if (null == this.pluginInfo) {
            Log.e("velox", "vx plugins init failed. u8_plugin_config.xml load failed");
            return false;
        }
        if (TextUtils.isEmpty(this.pluginInfo.getClazz())) {
            Log.e("velox", "vx plugins init failed. there is no clazz in u8_plugin_config.xml ");
            return false;
        }

        // 插件初始化
        Log.d("velox", "begin to instance ad plugin:" + this.pluginInfo.getClazz());
        // Each call builds a fresh plugin through its no-argument constructor; a failed cast to
        // IAd, or any exception from ClassUtils, ends in the catch and returns false.
        try {
            // instance plugin
            plugin = (IAd) ClassUtils.doNoArgsInstance(this.pluginInfo.getClazz().trim());
        } catch (Exception e) {
            Log.e("velox", "vx plugins init failed. ad plugin instance failed ", e);
            return false;
        }
        if (plugin == null) {
            return false;
        }
        // The listener is set before plugin.init so that the plugin already has it while
        // initializing.
        plugin.setInitializationListener(listener);
        // 获取广告参数
        SDKParams params = VXConfigMgr.getInstance().getAdParams();
        // 将广告参数传递给插件
        plugin.init(activity, params);

        Log.d("velox", "vx plugins init success.");

        // True only means the plugin was created and its init returned; how initialization turns
        // out is left to the plugin and the listener.
        return true;
    }
    /**
     * 初始化配置文件
     *
     * @return Boolean
     */
    public boolean initConfig(Context context) {
        // Always returns true, even when loading fails, so callers check pluginInfo instead of the
        // result. This method is not synchronized itself, unlike its two internal callers.
        if (this.pluginInfo != null) {
            Log.w("velox", "u8_plugin_config.xml already loaded.");
            return true;
        }
        Log.d("velox", "begin to load u8_plugin_config.xml...");

        // 加载插件配置信息
        /**
         * xml 解析
         */
        this.pluginInfo = loadFromFile(context);
        if (this.pluginInfo != null) {
            Log.d("velox", "============================================================");
            Log.d("velox", "velox core version:6.0.1");
            Log.d("velox", "velox plugin name:" + this.pluginInfo.getName());
            Log.d("velox", "velox plugin version:" + this.pluginInfo.getVersion());
            Log.d("velox", "============================================================");
        }
        // 如果此处加载失败，可能会在后面VXPlugins.init()时再次尝试加载
        return true;
    }

    /**
     * 从assets目录加载插件配置文件u8_plugin_config.xml
     *
     * @param context Context
     * @return PluginInfo
     */
    public PluginInfo loadFromFile(Context context) {
        String data = ApkHelper.loadAssetFile(context, "u8_plugin_config.xml");
        // An empty or null result from the asset read gives null before any parsing.
        if (TextUtils.isEmpty(data)) {
            Log.e("velox", "fail to load u8_plugin_config.xml");
            return null;
        }
        /**
         * xml 解析
         */
        try {
            PluginXmlParser parser = new PluginXmlParser();
            StringReader reader = new StringReader(data);
            // Any parse exception is printed and turned into null, so initConfig leaves pluginInfo
            // unset.
            return parser.parse(reader);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
