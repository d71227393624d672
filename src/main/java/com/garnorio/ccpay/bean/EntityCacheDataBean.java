package com.garnorio.ccpay.bean;

/**
 * One stored entry: a key and its value.
 */
public class EntityCacheDataBean {
    public String key;
    public String value;

    public EntityCacheDataBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
