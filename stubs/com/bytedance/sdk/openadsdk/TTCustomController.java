/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk): the privacy hooks an
 * app hands to the SDK, as the gromore plugin implements them.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public interface TTCustomController {
    boolean isCanUseLocation();

    boolean isCanUsePhoneState();

    boolean isCanUseWifiState();

    boolean isCanUseWriteExternal();

    boolean isCanUseAndroidId();

    MediationPrivacyConfig getMediationPrivacyConfig();
}
