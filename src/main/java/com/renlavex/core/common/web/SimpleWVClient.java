package com.renlavex.core.common.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.core.common.log.Log;

/**
 * 简单的Web view 客户端，实现其监听页面事件的回调
 */
public class SimpleWVClient extends WebViewClient {
    private static final String TAG = "SimpleWVClient";

    /**
     * May be null; every callback checks it before forwarding.
     */
    private IWebPageListener listener;

    public SimpleWVClient(IWebPageListener listener) {
        this.listener = listener;
    }

    /**
     * 在Web加载某个Resource时回调
     * @param view
     * @param url
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * 在Web完成网页时回调
     *
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener gets no URL; WebViewHelper uses this callback to change the view height to
        // WRAP_CONTENT.
        super.onPageFinished(view, url);
        Log.d(TAG, "----->onPageFinished");
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    /**
     * 在Web开始加载网页时回调
     *
     * @param view
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(TAG, "----->onPageStarted:" + url);
        if (listener != null) {
            listener.onPageStarted();
        }
    }

    /**
     * 在Web加载时发生错误回调
     *
     * @param view
     * @param errorCode
     * @param msg
     * @param url
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String msg, String url) {
        super.onReceivedError(view, errorCode, msg, url);
        Log.d(TAG, "----->onReceivedError." + errorCode + ";msg:" + msg + ";url:" + url);
    }

    /**
     * 当请求URL的时候被通知，return true表示由调用者自己处理这个url，
     * 返回false表示由这个WebView继续加载url
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always false: the WebView loads every link itself, and no URL is intercepted or passed
        // to the listener.
        return false;
    }
}
