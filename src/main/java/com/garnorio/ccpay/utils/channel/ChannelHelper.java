/*
 * Looks up where the com.garnorio.market package's APK is installed and reads a channel string
 * from that APK through ChannelReader. It returns an empty string when the package is absent, when
 * no channel info is found, or when any step throws.
 */
package com.garnorio.ccpay.utils.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Reads the channel from the APK of the installed com.garnorio.market package, not from this app's own
 * APK.
 */
public class ChannelHelper {
    public static String getChannel(Context context) {
        try {
            String apkPath = getAppApkDir(context, "com.garnorio.market");
            // getAppApkDir returns its initial empty string when the package lookup fails, so this
            // branch covers a missing package.
            if (TextUtils.isEmpty(apkPath)) {
                return "";
            } else {
                ChannelInfo info = ChannelReader.get(new File(apkPath));
                if (info != null) {
                    return info.getChannel();
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            return "";
        }
    }

    private static String getAppApkDir(Context mcontext, String pkgName) {

        String sourceDir = "";

        try {
            PackageManager pm = mcontext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            sourceDir = ai.sourceDir;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sourceDir;
    }
}
