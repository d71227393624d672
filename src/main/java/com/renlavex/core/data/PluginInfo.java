/*
 * Mutable bean used both for the plugin itself and for each of its children. The parser sets class
 * and type on every entry, and name, version and application only on the top-level one.
 */
package com.renlavex.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * u8_plugin_config.xml中的插件信息：广告插件本身和它的各类型子插件
 */
public class PluginInfo {
    private String name;
    private String version;
    private String clazz;
    private String proxyApplicationClazz;
    private String type;
    /**
     * Never null; getChildren hands out this live list, which the parser appends to directly.
     */
    private List<PluginInfo> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getProxyApplicationClazz() {
        return proxyApplicationClazz;
    }

    public void setProxyApplicationClazz(String proxyApplicationClazz) {
        this.proxyApplicationClazz = proxyApplicationClazz;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PluginInfo> getChildren() {
        return children;
    }
}
