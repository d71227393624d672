/*
 * Reports whether the device routes traffic through an HTTP proxy or a VPN. isIllegalNetwork
 * combines both checks and turns any exception into false.
 */
package com.garnorio.ccpay.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.garnorio.ccpay.utils.Logger;

public class HttpHelper {
    public static boolean isWifiProxy(Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        // From ICS onward the proxy is read from the http.proxyHost and http.proxyPort system
        // properties; older releases use the android.net.Proxy getters.
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, which makes the method return false; a non-numeric port
            // throws NumberFormatException.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        Logger.i("代理信息", "proxyAddress :" + proxyAddress + "prot : " + proxyPort);
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }


    public static boolean isVpnOn(Context context) {
        boolean isVpnOn;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From API 23 the active network's capabilities are checked for VPN transport; earlier
        // releases query the VPN network type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = mConnectivityManager.getActiveNetwork();
            NetworkCapabilities caps = mConnectivityManager.getNetworkCapabilities(activeNetwork);
            isVpnOn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } else {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            isVpnOn = networkInfo.isConnectedOrConnecting();
        }

        return isVpnOn;
    }


    public static boolean isIllegalNetwork(Context context) {
        boolean result = false;
        try {
            // An exception from either check, such as a failed port parse or a null network
            // lookup, leaves result false.
            result = HttpHelper.isWifiProxy(context) || HttpHelper.isVpnOn(context);
        } catch (Exception ignored) {

        }
        return result;
    }
}
