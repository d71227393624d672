/*
 * Requests the ad shown when leaving the game and turns the reply section under its action name
 * into an EntityOutBean.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.bean.EntityOutBean;
import com.garnorio.ccpay.network.IProtocolListener;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.ProtocolBase;

import java.util.TreeMap;

import org.json.JSONObject;

/** 
 * 退出游戏广告
 * 
 */
public class ProtocolCommonserviceGetSdkLogOutAdv extends ProtocolBase
{

    public ProtocolCommonserviceGetSdkLogOutAdv(Context context, IProtocolListener listener)
    {
        super(context, listener);
        mActionName = "v3.commonservice.getSdkLogOutAdv";
    }

    @Override
    public Object parseResult(JSONObject resultObj)
    {
        try
        {
            JSONObject tmpObj = resultObj.getJSONObject(mActionName);
            // On success the "results" object becomes the bean under code 200; otherwise the
            // server's "msg" text is returned under -1.
            if (tmpObj.getBoolean("isSuccess"))
            {
                EntityOutBean bean = new EntityOutBean(tmpObj.getJSONObject("results"));
                return new KeyValuePair<Integer, Object>(200,bean);
            }else {
                String msg = tmpObj.getString("msg");
                return new KeyValuePair<Integer, Object>(-1,msg);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached only when a key is missing or malformed, since both branches above return.
        return ERROR;
    }

    /**
     * Adds no request parameters of its own.
     */
    @Override
    public void setupKeyValues(TreeMap<String, Object> kvMap)
    {
    }

}
