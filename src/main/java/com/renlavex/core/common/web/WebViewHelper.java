/*
 * Lazily builds one shared WebView with scripts and storage switched off. getWebView is the entry
 * point: instanceWebView creates the view, and initWebView applies the settings, a page client and
 * a blank load. The Context passed on the first call is the one the view is built with, and later
 * calls return that same view whatever context they pass.
 */
package com.renlavex.core.common.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * webview帮助类
 */
public class WebViewHelper {
    private static WebViewHelper instance;
    private WebView webview;

    public static WebViewHelper getInstance() {
        if (instance == null) {
            instance = new WebViewHelper();
        }
        return instance;
    }

    /**
     * When the view is absent, it is created first; instanceWebView itself re-enters this method,
     * so the settings, client and blank load run once inside that call and once more here.
     */
    private void initWebView(Context context) {
        if (webview == null) {
            instanceWebView(context);
        }
        WebSettings settings = webview.getSettings();
        settings.setAllowContentAccess(false);
        // JavaScript, DOM storage and geolocation stay off, so pages shown here run without
        // scripts or stored state.
        settings.setJavaScriptEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);

        settings.setGeolocationEnabled(false);
        settings.setDatabasePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
            @Override
            public void onPageStarted() {

            }

            @Override
            public void onPageFinished() {
                // After each finished page, the height switches from the MATCH_PARENT set at
                // creation to WRAP_CONTENT, so the view sizes itself to its content.
                webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }));

        webview.loadData("", "text/html", "UTF-8");
    }

    public WebView getWebView(Context context) {
        if (webview == null) {
            initWebView(context);
        }
        return webview;
    }

    public void instanceWebView(Context context) {
        webview = new WebView(context);
        webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);

        // Any exception during configuration is printed and swallowed, which leaves a created but
        // possibly unconfigured view in place.
        try {
            initWebView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
