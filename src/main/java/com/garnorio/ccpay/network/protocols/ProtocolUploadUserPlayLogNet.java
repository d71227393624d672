/*
 * Reports accumulated play time and any stored crash log, together with device details, as one
 * upload. Play time and crash text live in a preferences file named after TAG. The constructor
 * reads the crash text, and postRequest clears both stored values just before sending. postLog
 * builds a request with an anonymous SimpleIProtocolListener that overrides nothing and posts it;
 * the server reply is not interpreted.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.utils.BuildPropertiesUtils;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MachineInfoUtil;
import com.garnorio.ccpay.utils.NetworkUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class ProtocolUploadUserPlayLogNet extends ProtocolBase {
  /**
   * TAG
   */
  public final static String TAG = "ProtocolUploadUserPlayLogNet";

  /**
   * Key SP
   */
  public final static String PLAY_TIME = "play_time";
  /**
   * Preference key for the stored crash text. Inside this class it hides the ERROR that other
   * protocols inherit from ProtocolBase.
   */
  public final static String ERROR = "error";

  /**
   * Construct
   *
   * @param context  Context
   * @param listener IProtocolListener
   */
  public ProtocolUploadUserPlayLogNet(Context context, long playTime, SimpleIProtocolListener listener) {
    super(context, listener);
    // The field initializers for error and msg run before this body, so these assignments are the
    // values sent. A non-empty stored log sets the crash flag to 1, an empty one to 0.
    msg = readErrorLog(context);
    error = TextUtils.isEmpty(msg) ? 0 : 1;
    this.playTime = playTime;
    mActionName = "reportLog.developGame.uploadUserPlayLog";
  }

  public int error = 0;
  public String msg = "";
  long playTime = 0;

  @Override
  public Object parseResult(JSONObject resultObj) {
    // The reply is not parsed; null is returned for any response.
    return null;
  }

  @Override
  public boolean isNeedHeader() {
    // The request is sent without the extra headers other protocols may ask for.
    return false;
  }

  /**
   * Override
   *
   * @param kvMap
   */
  @Override
  public void setupKeyValues(TreeMap kvMap) {
    kvMap.put("report_package_name", mContext.getPackageName());
    kvMap.put("report_version_code", MachineInfoUtil.getVersionCode(mContext));
    kvMap.put("report_version_name", MachineInfoUtil.getVersionName(mContext));
    String MANUFACTURER = Build.MANUFACTURER;
    // A blank manufacturer or model is sent as "unknown", so neither field goes out empty.
    if (TextUtils.isEmpty(MANUFACTURER)) {
      MANUFACTURER = "unknown";
    }
    kvMap.put("report_manufacturer", MANUFACTURER);
    String MODEL = Build.MODEL;
    if (TextUtils.isEmpty(MODEL)) {
      MODEL = "unknown";
    }
    kvMap.put("report_model_name", MODEL);
    kvMap.put("report_os_version", Build.VERSION.RELEASE);
    String systemUi = BuildPropertiesUtils.getSystemUiVersion();
    // The system UI name is cut to its first 64 characters. For example, a 70-character value
    // sends only characters 0 to 63.
    if (systemUi.length() > 64) {
      systemUi = systemUi.substring(0, 64);
    }
    kvMap.put("system_ui_name", systemUi);
    kvMap.put("play_time", playTime);
    kvMap.put("crash_flag", error);
    kvMap.put("crash_bug_log", msg);
  }

  /*=============================================================================================================================

        处理数据
   */
  @Override
  public void postRequest() {
    Logger.i("playTime >>>> " + playTime);
    Logger.i("playTime >>>> " + NetworkUtils.__isNetworkAvailable(mContext));
    // Nothing is sent for zero play time or when no network is available, and in both cases the
    // stored values are left untouched for a later attempt.
    if (playTime == 0) {
      return;
    }
    if (!NetworkUtils.__isNetworkAvailable(mContext)) {
      return;
    }
    // The stored play time and crash log are reset before sending, so a later readPlayTime returns
    // 0 and a later request carries no crash text, whatever the outcome of this one.
    writePlayTime(mContext, 0);
    writeErrorLog(mContext, "");
    super.postRequest();
  }

  /**
   * 读取playTime
   *
   * @param context Context
   * @return playTime
   */
  public static long readPlayTime(Context context) {
    SharedPreferences userPlayLogSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    // Returns 0 when no play time has been stored.
    return userPlayLogSharedPreferences.getLong(PLAY_TIME, 0);
  }

  /**
   * 提交日志
   *
   * @param context  Context
   * @param playTime 在线时长
   */
  public static void postLog(Context context, long playTime) {
    // The request object is used once and dropped after postRequest starts it.
    new ProtocolUploadUserPlayLogNet(context, playTime, new SimpleIProtocolListener() {
    }).postRequest();
  }

  /*=============================================================================================================================

        持久化
   */

  /**
   * 写入时长
   *
   * @param context  Context
   * @param playTime 在线时长
   */
  public static void writePlayTime(Context context, long playTime) {
    SharedPreferences userPlayLogSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    // apply updates the in-memory value at once and writes it to disk in the background.
    userPlayLogSharedPreferences.edit().putLong(PLAY_TIME, playTime).apply();
  }

  /**
   * 写入错误日志
   *
   * @param context Context
   */
  public static void writeErrorLog(Context context, String log) {
    Logger.i("log):" + log);
    SharedPreferences userPlayLogSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    userPlayLogSharedPreferences.edit().putString(ERROR, log).apply();
    // This read already sees the new value, because apply updates memory before returning.
    Logger.i("readErrorLog(context):" + readErrorLog(context));
  }

  /**
   * 读取错误日志
   *
   * @param context Context
   */
  public static String readErrorLog(Context context) {
    SharedPreferences userPlayLogSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    return userPlayLogSharedPreferences.getString(ERROR, "");
  }
}
