/*
 * Application subclass that forwards four system lifecycle callbacks to the Velox library.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.renlavex.core.Velox;

public class GameApplication extends U8Application {

    /**
     * 由系统调用
     */
    @Override
    public void attachBaseContext(Context base) {
        // Each method calls the parent first, so U8Application handles the event before Velox is
        // notified with the same arguments.
        super.attachBaseContext(base);
        // 通知 velox
        Velox.getInstance().onAppAttachBaseContext(this,base);
    }

    /**
     * 由系统调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 通知 velox
        Velox.getInstance().onAppConfigurationChanged(this,newConfig);
    }

    /**
     * 由系统调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 通知 velox
        Velox.getInstance().onAppCreate(this);
    }

    /**
     * 由系统调用
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // 通知 velox
        Velox.getInstance().onAppTerminate(this);
    }
    
}
