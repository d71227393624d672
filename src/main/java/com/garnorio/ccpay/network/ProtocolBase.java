package com.garnorio.ccpay.network;

import android.content.Context;
import android.util.Log;

import com.garnorio.android.http.RequestParams;
import com.garnorio.ccpay.utils.AESUtils;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.MD5Util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * One request of the channel API: the body holds the params under the action name, and the URL
 * carries the action and the signature. The signature (mToken) is the MD5 of the params as
 * "key=value" pairs in key order joined with "&"; null values are left out of both.
 */
public abstract class ProtocolBase
{
    private static final String TAG = ProtocolBase.class.getName();

    /**
     * The result of a response that could not be parsed.
     */
    protected static final KeyValuePair<Integer, Object> ERROR = new KeyValuePair<Integer, Object>(-1, "数据解析出错");

    protected Context mContext;
    protected IProtocolListener mListener;
    protected String mActionName;
    protected String mToken;
    protected boolean mHasInitToken = false;
    /**
     * When true, the answer is dropped and the listener hears nothing more.
     */
    protected boolean mCancel = false;

    public ProtocolBase(Context context, IProtocolListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    /**
     * Returns {mActionName: {params}} and sets mToken from the same params.
     */
    public JSONObject generateParams()
    {
        JSONObject res = new JSONObject();
        TreeMap<String, Object> kvMap = new TreeMap<String, Object>();
        setupKeyValues(kvMap);
        JSONObject params = new JSONObject();
        StringBuilder tokenBuilder = new StringBuilder();
        try
        {
            for (Map.Entry<String, Object> entry : kvMap.entrySet())
            {
                if (entry.getValue() == null)
                {
                    continue;
                }
                params.put(entry.getKey(), entry.getValue());
                if (tokenBuilder.length() > 0)
                {
                    tokenBuilder.append("&");
                }
                tokenBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            }
            res.put(mActionName, params);
            mToken = MD5Util.string2MD5(tokenBuilder.toString());
            mHasInitToken = true;
        }
        catch (Exception exception)
        {
            Log.e(TAG, "generateParams: " + exception.getMessage());
        }
        return res;
    }

    public String getSignature(JSONObject jsonObj)
    {
        if (!mHasInitToken)
        {
            Log.e(TAG, "Error : " + mActionName + "'s token is not inited");
        }
        return mToken;
    }

    /**
     * False: the request runs on a background thread and the listener is called on the main
     * thread.
     */
    public boolean isUseSynchronousMode()
    {
        return false;
    }

    /**
     * True: the request carries the app's package name and version code as headers.
     */
    public boolean isNeedHeader()
    {
        return true;
    }

    public void postRequest()
    {
        JSONObject paramObj = generateParams();
        String sign = getSignature(paramObj);
        String realUrl = String.format(HttpConstants.getBusApi(), mActionName, sign);

        RequestParams requestParams = new RequestParams();
        requestParams.put("data", paramObj.toString());

        HttpClientInst.getIns().post(mContext, realUrl, requestParams,
                isUseSynchronousMode(),
                isNeedHeader(),
                new OnRequestAction<String>()
                {
                    @Override
                    public void onStart()
                    {
                        if (mListener != null)
                        {
                            mListener.onStart();
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        if (mListener != null)
                        {
                            mListener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(EntityRequestBean entityRequestBean, String responseText)
                    {
                        super.onSuccess(entityRequestBean, responseText);
                        if (mCancel)
                            return;

                        try
                        {
                            JSONObject responseObj = new JSONObject(responseText);
                            Object resultData = parseResult(responseObj);

                            if (resultData == null)
                            {
                                onFailure(-1, "数据解析出错");
                            }
                            else
                            {
                                @SuppressWarnings("unchecked")
                                KeyValuePair<Integer, Object> kv = (KeyValuePair<Integer, Object>) resultData;
                                // Only status 200 reaches onSuccess, with the whole pair; an
                                // exception thrown by the listener is swallowed.
                                if (kv.first == 200)
                                {
                                    if (mListener != null)
                                    {
                                        try
                                        {
                                            mListener.onSuccess(resultData);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else if (mListener != null)
                                {
                                    if (kv.second instanceof String)
                                    {
                                        onFailure(-1, (String) kv.second);
                                    }
                                    else
                                    {
                                        onFailure(-1, "数据解析出错");
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            onFailure(-1, "数据解析出错");
                        }
                    }

                    @Override
                    public void onFailure(int state, String errMsg)
                    {
                        super.onFailure(state, errMsg);
                        if (mCancel)
                            return;
                        if (mListener != null)
                        {
                            mListener.onFailure(state, errMsg);
                        }
                    }
                });
    }

    /**
     * Returns a KeyValuePair: (200, bean) on success, otherwise a status and the message.
     */
    public abstract Object parseResult(JSONObject resultObj);

    public abstract void setupKeyValues(TreeMap<String, Object> kvMap);

    /**
     * Encodes a value the app stores; decode gives it back.
     */
    public static String encode(String value) throws Exception
    {
        return AESUtils.encrypt(value);
    }

    public static String decode(String value) throws Exception
    {
        return AESUtils.decrypt(value);
    }
}
