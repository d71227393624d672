/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk): the privacy settings
 * the gromore plugin answers.
 */
package com.bytedance.sdk.openadsdk.mediation.init;

public interface MediationPrivacyConfig {
    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();
}
