package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccsdk.OnPermissionsListener;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Plain stand-in for the channel's sign-in and pay SDK CCPaySdk (a sign-in and billing service, not
 * served by any registry and not rebuilt here). Login signs in a guest of this device; logout and
 * exit call their listeners; a permission request succeeds; pay answers unpaid (201) unless
 * setNextPaySucceed(true) was called for the next pay. Every other call is only noted in the log
 * under the tag "CCPaySdk".
 */
public class CCPaySdk {

    private static final String TAG = "CCPaySdk";

    private static CCPaySdk instance;

    private SdkLogoutListener logoutListener;

    private boolean nextPaySucceed = false;

    public static CCPaySdk getInstance() {
        if (instance == null) {
            instance = new CCPaySdk();
        }
        return instance;
    }

    private CCPaySdk() {
    }

    /**
     * Hands SDK the application of the activity.
     */
    public void init(Activity activity) {
        Log.d(TAG, "init");
        SDK.getInstance().setApplication(activity.getApplication());
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    /**
     * Nothing is asked of the user: the listener gets onSuccess with the request code.
     */
    public void requestPermission(int requestCode, OnPermissionsListener listener) {
        Log.d(TAG, "requestPermission:" + requestCode);
        listener.onSuccess(requestCode);
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        this.logoutListener = listener;
    }

    /**
     * Signs in a guest: the uid is derived from the device's ANDROID_ID and build, the token from
     * the uid and the time of sign-in.
     */
    public void login(Activity activity, boolean autoLogin, SdkLoginListener listener) {
        Log.d(TAG, "login. autoLogin:" + autoLogin);
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                + Build.FINGERPRINT + activity.getPackageName();
        SdkUser user = new SdkUser();
        user.uid = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        user.token = UUID.nameUUIDFromBytes((user.uid + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8)).toString();
        user.userName = "guest_" + user.uid.substring(0, 8);
        listener.onLoginSuccess(user);
    }

    /**
     * Calls the listener given to setOnLoginOutListener, if any.
     */
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        if (logoutListener != null) {
            logoutListener.onLoginOut();
        }
    }

    /**
     * Exits at once, as if the user confirmed: calls onExitApp.
     */
    public void exitApp(Activity activity, boolean showDialog, SdkExitAppListener listener) {
        Log.d(TAG, "exitApp. showDialog:" + showDialog);
        listener.onExitApp();
    }

    public void dismissFloating(Activity activity) {
        Log.d(TAG, "dismissFloating");
    }

    public void killApp(Activity activity) {
        Log.d(TAG, "killApp");
    }

    public void submitExtraData(PlayUserInfo info) {
        Log.d(TAG, "submitExtraData. dataType:" + info.getDataType() + ";serverID:" + info.getServerID()
                + ";roleID:" + info.getRoleID() + ";roleLevel:" + info.getRoleLevel());
    }

    /**
     * Makes the next pay4OLGame answer 200 (paid) when true; it holds for one pay only.
     */
    public void setNextPaySucceed(boolean succeed) {
        this.nextPaySucceed = succeed;
    }

    /**
     * Answers 200 when setNextPaySucceed(true) came before it, else 201 (unpaid) with a message.
     */
    public void pay4OLGame(Activity activity, String cpOrderId, String productId, String productName,
                           String price, String ext, PlayUserInfo info, SdkPayListener listener) {
        Log.d(TAG, "pay4OLGame. cpOrderId:" + cpOrderId + ";productId:" + productId + ";productName:" + productName
                + ";price:" + price + ";ext:" + ext + ";serverID:" + info.getServerID() + ";roleLevel:" + info.getRoleLevel()
                + ";roleCreateTime:" + info.getRoleCreateTime() + ";roleLevelUpTime:" + info.getRoleLevelUpTime());
        boolean succeed = nextPaySucceed;
        nextPaySucceed = false;
        if (succeed) {
            listener.onPayResult(200, "paid", "200");
        } else {
            listener.onPayResult(201, "not paid: the stand-in takes no payment", "201");
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + "," + resultCode);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void handleIntent(Activity activity, Intent intent) {
        Log.d(TAG, "handleIntent:" + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult:" + requestCode);
    }
}
