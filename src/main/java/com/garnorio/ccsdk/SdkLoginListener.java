package com.garnorio.ccsdk;

/**
 * Login callbacks; exactly one of them is called for each login.
 */
public interface SdkLoginListener {
    void onLoginSuccess(SdkUser sdkUser);
    void onLoginFail(String message);
    void onLoginCancel();
}
