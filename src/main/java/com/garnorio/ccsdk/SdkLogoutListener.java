package com.garnorio.ccsdk;

/**
 * Called when the user has signed out.
 */
public interface SdkLogoutListener {
    void onLoginOut();
}
