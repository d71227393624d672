/*
 * Sends several protocol requests as one combined call and merges their replies into a single data
 * bean of type T. generateParams asks each child, in list order, for its parameter object. It
 * nests each object under the child's action name, joins the action names with commas, and
 * MD5-hashes the tokens joined with "&" to form this request's action name and signature.
 * postRequest must run generateParams before getSignature, because the token exists only after
 * that step. On reply, parseResult lets every child read its own part of the same response and
 * hands each successful result to the subclass with the child's index, stopping at the first
 * non-200 result.
 */
package com.garnorio.ccpay.network;

import android.content.Context;
import android.util.Log;

import com.garnorio.android.http.RequestParams;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class ProtocolCompositeBase<T> extends ProtocolBase
{
    /**
     * Child requests in send order. A child's position is the index later passed to
     * parseResult(int, T, Object), and it fixes the order of the joined action names and tokens.
     */
    protected List<ProtocolBase> protocolList = new ArrayList<ProtocolBase>();
    
    private static final String TAG = ProtocolCompositeBase.class.getName();
    

    public ProtocolCompositeBase(Context context, IProtocolListener listener)
    {
        super(context, listener);
        // Stays empty until generateParams replaces it with the children's joined action names.
        mActionName = "";
    }
    
    public ProtocolCompositeBase(Context context, IProtocolListener listener, ProtocolBase... protocols)
    {
        super(context, listener);
        for (int idx = 0; idx < protocols.length; idx++)
        {
            protocolList.add(protocols[idx]);
        }
        mActionName = "";
    }
    
    /**
     * Appends after any children given to the constructor, so the indexes of existing children do
     * not change.
     */
    protected void addProtocols(ProtocolBase... protocols)
    {
        for (int idx = 0; idx < protocols.length; idx++)
        {
            protocolList.add(protocols[idx]);
        }
    }
    
    /** Override */
    @Override
    public JSONObject generateParams()
    {
        JSONObject res = new JSONObject();
        StringBuilder tokenBuilder = new StringBuilder();
        StringBuilder actionBuilder = new StringBuilder();
        try
        {
            for (int idx = 0; idx < protocolList.size(); idx++)
            {
                ProtocolBase protocol = protocolList.get(idx);
                // Each child's own parameter object is expected to hold its payload under its
                // action name. Only that inner object is copied, so the combined body is keyed by
                // action name.
                JSONObject item = protocol.generateParams().getJSONObject(protocol.mActionName);
                res.put(protocol.mActionName, item);
                tokenBuilder.append(protocol.mToken);
                actionBuilder.append(protocol.mActionName);
                // Separators go only between items. For example, children "a.x" and "b.y" with
                // tokens "t1" and "t2" give the action name "a.x,b.y" and the signature MD5 of
                // "t1&t2".
                if (idx + 1 < protocolList.size())
                {
                    tokenBuilder.append("&");
                    actionBuilder.append(",");
                }
            }
            // These three assignments run only after every child has succeeded. If one throws, the
            // partial body is returned and the previous name, token and init flag stay as they
            // were.
            mActionName = actionBuilder.toString();
            this.mToken = MD5Util.string2MD5(tokenBuilder.toString());
            mHasInitToken = true;
            return res;
        }
        catch (Exception exception)
        {
        }
        return res;
    }

    /** Override */
    @Override
    public String getSignature(JSONObject jsonObj)
    {
        // Logs the problem but still returns the token, which stays unset unless generateParams
        // has completed.
        if (!mHasInitToken)
        {
            Log.e(TAG, "Error : " + mActionName + "'s token is not inited");
        }
        return mToken;
    }

    /** Override */
    @Override
    public void setupKeyValues(TreeMap<String, Object> kvMap)
    {
    }

    @Override
    public void postRequest()
    {
        // generateParams must come first, because it sets the mActionName and mToken that the next
        // two lines read.
        JSONObject paramObj = generateParams();
        String sign = getSignature(paramObj);
        // The bus API format is filled with the joined action names first, then the signature.
        String realUrl = String.format(HttpConstants.getBusApi(), mActionName, sign);

        RequestParams requestParams = new RequestParams();
        // The whole combined JSON body travels as a single "data" form field.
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

                    /**
                     * 请求成功
                     */
                    @Override
                    public void onSuccess(EntityRequestBean entityRequestBean, String responseText)
                    {
                        // After the cancel check, a reply counts as success only when parseResult
                        // gives a pair whose first value is 200. The listener then receives the
                        // whole pair, not just the bean.
                        super.onSuccess(entityRequestBean, responseText);
                        // 调用了 cancel 方法，直接return
                        if (mCancel)
                            return;

                        try
                        {
                            JSONObject responseObj = new JSONObject(responseText);
                            Object resultData = parseResult(responseObj);

                            // A null result and a thrown parse error both end in onFailure with
                            // state -1 and the generic parse-error message.
                            if (resultData == null)
                            {
                                onFailure(-1, "数据解析出错");
                            }
                            else
                            {
                                @SuppressWarnings("unchecked")
                                KeyValuePair<Integer, Object> kv = (KeyValuePair<Integer, Object>) resultData;
                                if (kv != null && kv.first == 200)
                                {
                                    if (mListener != null)
                                    {
                                        try {
                                            // Exceptions thrown by the listener are caught here so
                                            // they do not reach the outer catch and turn into a
                                            // second, failure callback.
                                            mListener.onSuccess(resultData);
                                        }catch (Exception e){
                                            e.getMessage();
                                        }
                                    }
                                }
                                else
                                {
                                    if (mListener != null)
                                    {
                                        // A String in the second slot is a server message and is
                                        // passed on; anything else falls back to the generic
                                        // parse-error message.
                                        if(kv.second != null && kv.second instanceof String){
                                            onFailure(-1, (String)kv.second);
                                        }else{
                                            onFailure(-1, "数据解析出错");
                                        }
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
                        // The base handling runs before the cancel check, so a cancelled request
                        // still reaches super but not the listener.
                        super.onFailure(state, errMsg);
                        // 调用了 cancel 方法，直接return
                        if (mCancel)
                            return;
                        if (mListener != null)
                        {
                            mListener.onFailure(state, errMsg);
                        }
                    }
                });
    }

    /** Override */
    @Override
    public Object parseResult(JSONObject resultObj)
    {
        // Every child reads the same full response, each picking the section under its own action
        // name.
        T t = createDataBean();
        for (int idx = 0; idx < protocolList.size(); idx++)
        {
            try
            {
                ProtocolBase protocol = protocolList.get(idx);
                KeyValuePair<Integer, Object> kvp = (KeyValuePair<Integer, Object>) protocol.parseResult(resultObj);
                // The first child that reports anything other than 200 ends parsing, and its pair
                // is returned unchanged; later children are not parsed.
                if (kvp.first != 200)
                {
                    return kvp;
                }
                else
                {
                    parseResult(idx, t, kvp.second);
                }
            }
            catch (Exception exception)
            {
                // A child that throws is only logged and skipped. Its part of the bean stays as
                // createDataBean left it, while the result still reports 200.
                Log.i(TAG, "Exception:" + exception.getMessage());
            }
        }
        return new KeyValuePair<Integer, Object>(200, t);
    }

    /**
     * 创建数据结构体
     * 
     * @return
     */
    protected abstract T createDataBean();

    /**
     * 数据解析
     * 
     * @param businessIndex
     * @param bean
     * @param data
     */
    protected abstract void parseResult(int businessIndex, T bean, Object data);
    
}
