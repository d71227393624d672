/*
 * Caller-supplied startup values: app ID, app key, channel ID and a screen orientation meant to be
 * one of the two constants below, though nothing checks it. The one-argument constructor leaves
 * the three IDs null. VXConfigMgr's getters treat a null or empty field here as absent and read
 * the matching key from the assets properties instead.
 */
package com.renlavex.core.data;

/**
 * 初始化参数
 */
public class InitParams {

    //横屏
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    //竖屏
    public static final String ORIENTATION_PORTRAIT = "portrait";

    // 游戏ID
    private String appID;

    // 游戏Key
    private String appKey;

    // 渠道ID
    private String channelID;

    // 游戏方向
    private String orientation; // [ORIENTATION_LANDSCAPE, ORIENTATION_PORTRAIT]


    public InitParams(String orientate) {
        this.orientation = orientate;
    }

    public InitParams(String appID, String appKey, String channelID, String orientation) {
        this.appID = appID;
        this.appKey = appKey;
        this.channelID = channelID;
        this.orientation = orientation;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
