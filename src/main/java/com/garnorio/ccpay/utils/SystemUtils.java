/*
 * Process and manifest meta-data helpers working from the Context passed in. setMaxAspect writes a
 * max aspect value into the app's own ApplicationInfo meta-data, and getCurrentProcessName chooses
 * its approach by API level, using getRunningAppProcesses on API 23 to 27.
 */
package com.garnorio.ccpay.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class  SystemUtils {
    /**
     * 在应用的 meta data 中设置 android.max_aspect
     */
    public static void setMaxAspect(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo == null) {
            // Reached only when the package lookup above failed.
            throw new IllegalArgumentException(" get application info = null, has no meta data! ");
        }
        // The info looked up above is a copy, so the value goes to the app's own ApplicationInfo;
        // without meta-data there it takes the looked-up meta-data, or a new Bundle.
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo.metaData == null) {
            appInfo.metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
        }
        Bundle metaData = appInfo.metaData;
        // Sets "android.max_aspect" to "2.3" in the in-memory bundle of the app's ApplicationInfo.
        metaData.putString("android.max_aspect", "2.3");
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcessName = "";
        // Below API 23 the package name is returned, which names the default process but not one
        // declared with a different process name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.getPackageName();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int pid = android.os.Process.myPid();
            // This process's pid is matched against the running list; if none matches, "" is
            // returned.
            for (ActivityManager.RunningAppProcessInfo processInfo : getRunningAppProcesses(context)) {
                if (processInfo.pid == pid) {
                    currentProcessName = processInfo.processName;
                    break;
                }
            }
        } else {
            // Application.getProcessName exists from API 28, so no process list is needed.
            currentProcessName = Application.getProcessName();
        }

        return currentProcessName;
    }

    /**
     * 获取所有进程信息
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 an empty list is returned without asking ActivityManager.
            return new ArrayList<>();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getRunningAppProcesses();
    }
}
