/*
 * Sets an ImageView's image alpha and ignores a null view instead of throwing.
 */
package com.renlavex.core.common.utils;

import android.widget.ImageView;

/**
 * 悬浮窗工具
 */
public class FVUtils {

    /**
     * alpha from 0 (transparent) to 255 (opaque).
     */
    public static void setImageAlpha(ImageView imageView, int alpha) {
        if (imageView != null) {
            imageView.setImageAlpha(alpha);
        }
    }
}
