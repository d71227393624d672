/*
 * Builds the create-order request under the action v3.ccsdk.createBuyOrder. setupKeyValues fills
 * the parameter map from the constructor's fields, the SDK version, and AppManager's developer key
 * and package id. parseResult turns the reply into an SdkOrderInfo. setGameAttrs must be called
 * before setupKeyValues for gameAttrs to carry a value.
 */
package com.garnorio.ccsdk;

import android.content.Context;

import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.AppManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @Desc :创建充值订单协议
 */
public class ProtocolOrder extends ProtocolBase {

    private String mCpTransactionNo;
    private String mProductId;
    private String mProductName;
    private String mCustomAmount;
    private String mPartnerCode;
    private String mPartnerUserId;
    private String mPartnerUserToken;
    private String mExt;
    private String gameAttrs;

    public ProtocolOrder(Context context, String cpTransactionNo, String productId, String productName,
                         String customAmount, String partnerCode, String partnerUserId, String partnerUserToken,
                         String ext, IProtocolListener listener) {
        super(context, listener);
        this.mCpTransactionNo = cpTransactionNo;
        this.mProductId = productId;
        this.mProductName = productName;
        this.mCustomAmount = customAmount;
        this.mPartnerCode = partnerCode;
        this.mPartnerUserId = partnerUserId;
        this.mPartnerUserToken = partnerUserToken;
        this.mExt = ext;
        // mActionName serves both as the request action and as the key parseResult looks up in the
        // reply.
        mActionName = "v3.ccsdk.createBuyOrder";
    }
    public void setGameAttrs(String gameAttrs) {
        this.gameAttrs = gameAttrs;
    }
    /**
     * 解析返回值
     */

    @Override
    public Object parseResult(JSONObject resultObj) {
        // Returns KeyValuePair(200, SdkOrderInfo) on success and KeyValuePair(-1, msg) when
        // isSuccess is false. It returns ERROR on any JSON exception, such as a missing isSuccess,
        // results or orderInfo key.
        try {
            JSONObject tmpObj = resultObj.getJSONObject(mActionName);
            if (tmpObj.getBoolean("isSuccess")) {
                JSONObject item = tmpObj.getJSONObject("results");
                if (item != null) {
                    JSONObject orderInfo = item.getJSONObject("orderInfo");
                    SdkOrderInfo sdkOrderInfo = new SdkOrderInfo();
                    // optString turns absent fields into empty strings, so only a missing
                    // orderInfo object, not a missing field, leads to ERROR.
                    sdkOrderInfo.packageTitle = orderInfo.optString("packageTitle");
                    sdkOrderInfo.productId = orderInfo.optString("productId");
                    sdkOrderInfo.productTitle = orderInfo.optString("productTitle");
                    sdkOrderInfo.orderAmount = orderInfo.optString("orderAmount");
                    sdkOrderInfo.transactionNo = orderInfo.optString("transactionNo");
                    sdkOrderInfo.ext = orderInfo.optString("extension");
                    sdkOrderInfo.partnerUserId = orderInfo.optString("partnerUserId");
                    sdkOrderInfo.payResultNotifyUrl = orderInfo.optString("payResultNotifyUrl");
                    // The reply spells this key orderID, with a capital ID.
                    sdkOrderInfo.orderId = orderInfo.optString("orderID");
                    sdkOrderInfo.ts = orderInfo.optString("ts");
                    sdkOrderInfo.signature = orderInfo.optString("signature");
                    return new KeyValuePair<>(200, sdkOrderInfo);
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

    /**
     * kvMap is a TreeMap, so parameters stay sorted by key whatever order they are put in.
     */
    @Override
    public void setupKeyValues(TreeMap<String, Object> kvMap) {
        kvMap.put("sdk_versionCode", SDK.getInstance().getSdkVersionCode());
        kvMap.put("developerKey", AppManager.getDeveloperKey(mContext));
        kvMap.put("packageId", AppManager.getPackageId(mContext));
        kvMap.put("cpTransactionNo", mCpTransactionNo);
        kvMap.put("productId", mProductId);
        kvMap.put("productName", mProductName);
        kvMap.put("customAmount", mCustomAmount);
        kvMap.put("partnerCode", mPartnerCode);
        kvMap.put("partnerUserId", mPartnerUserId);
        kvMap.put("partnerUserToken", mPartnerUserToken);
        kvMap.put("partnerExt", mExt);
        // gameAttrs is null unless setGameAttrs ran first, and it is put even when null or empty.
        kvMap.put("gameAttrs", gameAttrs);
    }

}
