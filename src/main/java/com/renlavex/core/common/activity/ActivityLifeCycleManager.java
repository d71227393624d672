/*
 * Fans each Activity lifecycle event out to every listener registered under a string key. Host
 * activities call the matching method on the one shared instance, and each call walks the current
 * listener values and forwards the same arguments. Listeners are held in a synchronized map keyed
 * by name, so registering under an existing key replaces the earlier listener. The order in which
 * listeners are called follows the HashMap and is not tied to registration order.
 */
package com.renlavex.core.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.renlavex.core.common.log.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.renlavex.core.common.constants.Constants.TAG;

/**
 * 将Activity的生命周期回调分发给所有已注册的监听者
 */
public class ActivityLifeCycleManager {
    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static ActivityLifeCycleManager instance;

    /**
     * Each key names exactly one listener; the wrapper synchronizes individual map operations such
     * as put and remove.
     */
    private Map<String, IActivityLifeCycleListener> listeners = Collections.synchronizedMap(new HashMap<String, IActivityLifeCycleListener>());

    private ActivityLifeCycleManager() {}

    /**
     * Returns the shared instance, building it on the first call; all dispatch methods below act
     * on this instance's map.
     */
    public static ActivityLifeCycleManager getInstance() {
        if(instance == null) {
            instance = new ActivityLifeCycleManager();
        }
        return instance;
    }

    /**
     * 添加一个监听者，使其可以收到的Activity相关的生命周期回调
     * 使用key作为唯一标志，同名覆盖
     */
    public void addListener(String key, IActivityLifeCycleListener listener) {
        // A null or empty key is rejected with a warning and the listener is not stored.
        if(TextUtils.isEmpty(key)) {
            Log.w(TAG, "ActivityLifeCycleManager::addListener failed.key is empty.");
            return;
        }

        // With an existing key the old listener is dropped and the new one takes its place, e.g.
        // adding twice under "ads" leaves only the second listener registered.
        if(listeners.containsKey(key)) {
            listeners.remove(key);
        }
        listeners.put(key, listener);
    }

    /**
     * Forwards the activity and its base context to each registered listener; with no listeners
     * registered the call does nothing.
     */
    public void attachBaseContext(Activity activity, Context base) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.attachBaseContext(activity, base);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onPause(activity);
        }
    }

    /**
     * The permission and grant arrays are passed through as received, the same array objects going
     * to each listener in turn.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for(IActivityLifeCycleListener listener : listeners.values()) {
            listener.onStop(activity);
        }
    }

    /**
     * 移除一个监听者
     */
    public void removeListener(String key) {
        // Keys that are not registered, including null, are ignored; only an exact key match
        // removes a listener.
        if(listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }
}
