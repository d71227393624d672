package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.renlavex.core.Velox;

/**
 * Stands in for the U8 framework's game activity (in a game build, Unity's player activity with
 * U8's hooks; neither is served by any registry). It is the current activity from onCreate until
 * its onDestroy, and passes each lifecycle event to Velox and to U8SDK's activity callback.
 */
public class U8UnityContext extends Activity {

    private static Activity currContext;

    /**
     * The game activity now alive, or null when there is none.
     */
    public static Activity getCurrConext() {
        return currContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Velox.getInstance().attachBaseContext(this, base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currContext = this;
        Velox.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Velox.getInstance().onStart(this);
        U8SDK.getInstance().getActivityCallback().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Velox.getInstance().onRestart(this);
        U8SDK.getInstance().getActivityCallback().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Velox.getInstance().onResume(this);
        U8SDK.getInstance().getActivityCallback().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Velox.getInstance().onPause(this);
        U8SDK.getInstance().getActivityCallback().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Velox.getInstance().onStop(this);
        U8SDK.getInstance().getActivityCallback().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Velox.getInstance().onDestroy(this);
        U8SDK.getInstance().getActivityCallback().onDestroy();
        if (currContext == this) {
            currContext = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Velox.getInstance().onNewIntent(this, intent);
        U8SDK.getInstance().getActivityCallback().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Velox.getInstance().onActivityResult(this, requestCode, resultCode, data);
        U8SDK.getInstance().getActivityCallback().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Velox.getInstance().onConfigurationChanged(this, newConfig);
        U8SDK.getInstance().getActivityCallback().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Velox.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
        U8SDK.getInstance().getActivityCallback().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        Velox.getInstance().onBackPressed(this);
        super.onBackPressed();
    }
}
