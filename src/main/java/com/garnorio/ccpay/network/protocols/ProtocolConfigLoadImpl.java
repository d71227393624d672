/*
 * Fetches remote configuration and caches five web addresses in one private preferences file. Each
 * address is exposed through a static getter that falls back to a built-in default while nothing
 * is stored. parseResult is where the reply is consumed: on a successful reply with a results
 * object, it overwrites each stored address and then clears the constant API address held by
 * HttpConstants. Until a new reply is parsed, the getters return whatever the last successful load
 * stored.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.HttpConstants;

import java.util.TreeMap;

import org.json.JSONObject;

public class ProtocolConfigLoadImpl extends ProtocolBase {

    public ProtocolConfigLoadImpl(Context context, IProtocolListener listener) {
        super(context, listener);
        mActionName = "v3.config.nginxCacheLoad";
    }

    /**
     * Each of these names serves both as the JSON key read from the reply and as the preference
     * key the value is stored under.
     */
    public static String USER_ANTI_ADDICT_SYSTEM = "USER_ANTI_ADDICT_SYSTEM";
    public static String USER_PARENT_2_SUPERVISE = "USER_PARENT_2_SUPERVISE";
    /**
     * The payment page base is read from outside only through getH5_BASE, since this key name is
     * private.
     */
    private static String H5_BASE = "H5_BASE";
    public static String CONTACT_US_URL = "CONTACT_US_URL";
    public static String USER_PRIVACY_URL = "USER_PRIVACY_URL";

    @Override
    public Object parseResult(JSONObject resultObj) {
        try {
            JSONObject tmpObj = resultObj.getJSONObject(mActionName);
            // optBoolean yields false when "isSuccess" is missing, so such a reply writes nothing.
            if (tmpObj.optBoolean("isSuccess")) {
                JSONObject jsonObject = tmpObj.optJSONObject("results");
                // Each write uses the server value when its key is present, and otherwise rewrites
                // the currently stored value (or the default). A key missing from the reply
                // therefore leaves that setting unchanged. The constant API address is cleared
                // only on this path, after all five writes.
                if (jsonObject != null) {
                    // 设置支付H5地址
                    writeH5_BASE(SDK.getInstance().getApplication(),jsonObject.optString(H5_BASE,
                            getH5_BASE(SDK.getInstance().getApplication())));
                    // 设置防沉迷URL
                    writeUSER_ANTI_ADDICT_SYSTEM(SDK.getInstance().getApplication(),jsonObject.optString(USER_ANTI_ADDICT_SYSTEM,
                            getUSER_ANTI_ADDICT_SYSTEM(SDK.getInstance().getApplication())));
                    // 设置家长监护URL
                    writeUSER_PARENT_2_SUPERVISE(SDK.getInstance().getApplication(),jsonObject.optString(USER_PARENT_2_SUPERVISE,
                            getUSER_PARENT_2_SUPERVISE(SDK.getInstance().getApplication())));
                    // 设置联系我们URL
                    writeCONTACT_US_URL(SDK.getInstance().getApplication(),jsonObject.optString(CONTACT_US_URL,
                            getCONTACT_US_URL(SDK.getInstance().getApplication())));
                    // 设置用户隐私协议URL
                    writeUSER_PRIVACY_URL(SDK.getInstance().getApplication(),jsonObject.optString(USER_PRIVACY_URL,
                            getUSER_PRIVACY_URL(SDK.getInstance().getApplication())));

                    //清空常量接口url
                    HttpConstants.setConstantApi("");
                }
            }
        } catch (Exception exception) {
            // A missing action section or any other parse error is printed, and the method falls
            // through to ERROR.
            exception.printStackTrace();
        }
        // The return value is ERROR on every path, so the effect of a load shows only through the
        // stored addresses.
        return ERROR;
    }

    /**
     * Adds no extra request parameters.
     */
    @Override
    public void setupKeyValues(TreeMap<String, Object> kvMap) {

    }

    /**
     * All five addresses share this one preferences file, read and written with the Context passed
     * in.
     */
    private static final String FILE_NAME = "CONFIG_CCPLAYSDK_NET";

    public static final String getH5_BASE(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default is returned only while nothing has been stored under the key.
        return sharedPreferences.getString(H5_BASE, "https://resource.vendor.example/shop/purchase/#");
    }

    /**
     * commit writes to disk synchronously before returning, so each of the five writes in
     * parseResult blocks the calling thread until it is saved.
     */
    private static final void writeH5_BASE(Context context, String h5_base) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(H5_BASE,h5_base).commit();
    }

    /**
     * Follows the same read pattern as getH5_BASE, with its own default address; the other three
     * getters below do the same.
     */
    public static final String getUSER_ANTI_ADDICT_SYSTEM(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ANTI_ADDICT_SYSTEM, "https://m.vendor.example/sdk-client/prevent-fatigue.html");
    }

    private static final void writeUSER_ANTI_ADDICT_SYSTEM(Context context, String user_anti_addict_system) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(USER_ANTI_ADDICT_SYSTEM,user_anti_addict_system).commit();
    }

    public static final String getUSER_PARENT_2_SUPERVISE(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_PARENT_2_SUPERVISE, "https://m.vendor.example/sdk-client/family-controls.html");
    }

    private static final void writeUSER_PARENT_2_SUPERVISE(Context context, String user_parent_2_supervise) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(USER_PARENT_2_SUPERVISE, user_parent_2_supervise).commit();
    }

    public static final String getCONTACT_US_URL(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CONTACT_US_URL, "https://resource.vendor.example/media/images/common/2019/11/28/1439-31-630/contact.html");
    }

    private static final void writeCONTACT_US_URL(Context context, String contact_us_url) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(CONTACT_US_URL, contact_us_url).commit();
    }

    public static final String getUSER_PRIVACY_URL(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_PRIVACY_URL, "https://resource.vendor.example/media/packages/2021/05/17/1518-33-099/paySDK_privacy.html");
    }

    private static final void writeUSER_PRIVACY_URL(Context context, String user_privacy_url) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(USER_PRIVACY_URL, user_privacy_url).commit();
    }

}
