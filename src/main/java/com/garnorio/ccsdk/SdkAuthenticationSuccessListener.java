/*
 * Callbacks for authentication: success or in-progress with an SdkUser, failure with a message.
 */
package com.garnorio.ccsdk;

public interface SdkAuthenticationSuccessListener {
    void onAuthSuccess(SdkUser sdkUser);
    void onAuthIng(SdkUser sdkUser);
    void onAuthFail(String msg);
}
