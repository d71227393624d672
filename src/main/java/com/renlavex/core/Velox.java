/*
 * A single shared entry object that the host app calls from its own Application and Activity
 * callbacks. Activity events go to ActivityLifeCycleManager, while init, ad type checks and
 * Application events go to VeloxCore, with no logic of its own. onResume and onPause also show and
 * hide the floating view through FloatWindowMgr. Each method simply passes its arguments on, so
 * the order in which the host calls them is the order the managers see.
 */
package com.renlavex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.renlavex.core.common.activity.ActivityLifeCycleManager;
import com.renlavex.core.common.floatview.FloatWindowMgr;
import com.renlavex.core.data.InitParams;

public class Velox {
    private static Velox instance;

    /**
     * Returns the one shared instance, creating it on the first call and reusing it afterwards.
     */
    public static Velox getInstance() {
        if (instance == null) {
            instance = new Velox();
        }
        return instance;
    }

    /**
     * velox 加载到context中(activity创建时）. 通常在activity的attachBaseContext中调用
     */
    public void attachBaseContext(Activity activity, Context context) {
        ActivityLifeCycleManager.getInstance().attachBaseContext(activity, context);
    }

    /**
     * sdk 初始化。
     */
    public void init(Activity activity, IAdInitListener listener) {
        // Uses null init params; VeloxCore passes them on unchanged to the config manager.
        VeloxCore.getInstance().init(activity, null, listener);
    }

    public void init(Activity activity, InitParams params, IAdInitListener listener) {
        VeloxCore.getInstance().init(activity, params, listener);
    }

    /**
     * True only when the plugin registry has a child registered under this key.
     */
    public boolean isSupportAdType(String ad_type_key) {
        return VeloxCore.getInstance().isSupportAdType(ad_type_key);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifeCycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        VeloxCore.getInstance().onAppAttachBaseContext(application, base);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        VeloxCore.getInstance().onAppConfigurationChanged(application, newConfig);
    }

    public void onAppCreate(Application application) {
        VeloxCore.getInstance().onAppCreate(application);
    }

    public void onAppTerminate(Application application) {
        VeloxCore.getInstance().onAppTerminate(application);
    }

    public void onBackPressed(Activity activity) {
        ActivityLifeCycleManager.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ActivityLifeCycleManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onCreate(Activity activity) {
        ActivityLifeCycleManager.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityLifeCycleManager.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ActivityLifeCycleManager.getInstance().onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        ActivityLifeCycleManager.getInstance().onPause(activity);
        // Forwards the pause first, then hides the floating view. This pairs with showFloatView in
        // onResume, so the icon follows whichever activity is resumed.
        FloatWindowMgr.getInstance().hideFloatView(activity);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ActivityLifeCycleManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        ActivityLifeCycleManager.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        ActivityLifeCycleManager.getInstance().onResume(activity);
        // The floating view is shown only after the lifecycle manager has seen the resume.
        FloatWindowMgr.getInstance().showFloatView(activity);
    }

    public void onStart(Activity activity) {
        ActivityLifeCycleManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        ActivityLifeCycleManager.getInstance().onStop(activity);
    }
}
