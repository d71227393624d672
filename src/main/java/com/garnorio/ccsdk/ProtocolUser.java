/*
 * Builds the sync-login request under the action v3.ccsdk.syncLogin, sending the partner code,
 * user id and token plus an optional extParam. parseResult turns the reply into a UserInfo.
 */
package com.garnorio.ccsdk;

import android.content.Context;
import android.text.TextUtils;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @Desc :用户同步登陆协议
 */
public class ProtocolUser extends ProtocolBase {

    private String mPartnerCode;
    private String mPartnerUserId;
    private String mPartnerUserToken;
    private String mExtParam;

    public ProtocolUser(Context context, String partnerCode, String partnerUserId, String partnerUserToken,
                        String extParam, IProtocolListener listener) {
        super(context, listener);
        this.mPartnerCode = partnerCode;
        this.mPartnerUserId = partnerUserId;
        this.mPartnerUserToken = partnerUserToken;
        this.mExtParam = extParam;
        mActionName = "v3.ccsdk.syncLogin";
    }

    /**
     * 解析返回值
     */

    @Override
    public Object parseResult(JSONObject resultObj) {
        // Follows the same result shapes as the order request: KeyValuePair(200, UserInfo),
        // KeyValuePair(-1, msg), or ERROR when a required key such as isSuccess or results is
        // missing.
        try {
            JSONObject tmpObj = resultObj.getJSONObject(mActionName);
            if (tmpObj.getBoolean("isSuccess")) {
                JSONObject item = tmpObj.getJSONObject("results");
                if (item != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = item.optString("user_id");
                    // The reply's authorization_token becomes token and user_id becomes uid;
                    // absent fields become empty strings through optString.
                    userInfo.token = item.optString("authorization_token");
                    userInfo.userName = item.optString("username");
                    userInfo.displayName = item.optString("display_name");
                    userInfo.phone = item.optString("phone");
                    userInfo.partnerUserId = item.optString("partnerUserId");
                    return new KeyValuePair<>(200, userInfo);
                }
                return "";
            } else {
                String msg = tmpObj.getString("msg");
                return new KeyValuePair<>(-1, msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ERROR;
        }
    }

    @Override
    public void setupKeyValues(TreeMap<String, Object> kvMap) {
        kvMap.put("partnerCode", mPartnerCode);
        kvMap.put("partnerUserId", mPartnerUserId);
        kvMap.put("partnerUserToken", mPartnerUserToken);
        // extParam is left out of the map entirely when null or empty, so the request never
        // carries an empty value for it.
        if (!TextUtils.isEmpty(mExtParam)) {
            kvMap.put("extParam", mExtParam);
        }
    }

}
