/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk): the dislike callback of
 * an express ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
