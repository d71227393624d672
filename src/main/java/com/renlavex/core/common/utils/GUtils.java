package com.renlavex.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renlavex.core.common.log.Log;

public class GUtils {

    /**
     * True when a network is connected; otherwise the user is told so and false is returned.
     */
    public static boolean checkNetworkConnection(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Log.w("velox", "network is not connected.");
        ResourceUtils.showTipStr(activity, "网络连接不可用，请检查网络设置");
        return false;
    }
}
