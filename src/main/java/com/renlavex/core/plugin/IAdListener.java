package com.renlavex.core.plugin;

/**
 * 广告监听
 */
public interface IAdListener {

    /**
     * 广告加载成功
     */
    void onLoaded();

    /**
     * 广告被关闭
     */
    void onClosed();

    /**
     * 广告展示
     */
    void onShow();

    /**
     * 视频广告展示被跳过
     */
    void onSkip();

    /**
     * 广告加载失败
     *
     * @param errorCode
     * @param errorMsg
     */
    void onLoadFailed(int errorCode, String errorMsg);

    /**
     * 广告点击
     */
    void onClicked();

    /**
     * 广告失败
     *
     * @param errCode 错误码
     * @param msg 错误消息
     */
    void onFailed(int errCode, String msg);
}
