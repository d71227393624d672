/*
 * Declares the callbacks a listener implements to receive Activity lifecycle events from
 * ActivityLifeCycleManager, one method per event, each taking the activity that raised it plus
 * that event's own arguments.
 */
package com.renlavex.core.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityLifeCycleListener {
    void attachBaseContext(Activity activity, Context base);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onCreate(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onPause(Activity activity);
    /**
     * As in Android's permission result callback, grantResults lines up index by index with
     * permissions.
     */
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onStart(Activity activity);
    void onStop(Activity activity);
}
