package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stands in for the U8 framework's activity callback (the framework isn't served by any
 * registry). The game activity passes its events to the one set by U8SDK.setActivityCallback;
 * each does nothing until overridden.
 */
public class ActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
