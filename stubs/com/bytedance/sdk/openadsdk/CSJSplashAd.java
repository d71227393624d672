/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk): a splash ad whose view
 * is a plain View. It closes when clicked, or after a short delay on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    private static final long SHOW_MILLIS = 3000;
    private static final int CLOSE_CLICK = 1;
    private static final int CLOSE_TIME_OVER = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;
    private boolean closed;

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        // Adds an empty plain View with no ad content, where the real SDK renders the loaded
        // splash ad into the container.
        View view = new View(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
            close(view, CLOSE_CLICK);
        });
        new Handler(Looper.getMainLooper()).postDelayed(() -> close(view, CLOSE_TIME_OVER), SHOW_MILLIS);
        if (listener != null) {
            listener.onSplashAdShow(this);
        }
    }

    private void close(View view, int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }
}
