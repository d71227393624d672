package com.garnorio.ccsdk;

/**
 * Called once the user has confirmed leaving the game; the game then ends itself.
 */
public interface SdkExitAppListener {
    void onExitApp();
}
