package com.garnorio.ccpay.network;

/**
 * Callbacks of one protocol request: onStart first, then onSuccess or onFailure, then onFinish.
 */
public interface IProtocolListener
{
    void onStart();

    void onFinish();

    /**
     * Receives the KeyValuePair that parseResult returned, with status 200.
     */
    void onSuccess(Object result);

    void onFailure(int state, String errMsg);
}
