package com.garnorio.ccpay.network;

/**
 * Callbacks of one HTTP request: onStart first, then onSuccess or onFailure, then onFinish. Every
 * method does nothing, so subclasses override only what they need.
 */
public abstract class OnRequestAction<T>
{
    public void onStart()
    {
    }

    public void onFinish()
    {
    }

    public void onSuccess(EntityRequestBean entityRequestBean, T result)
    {
    }

    /**
     * state is the HTTP status, or -1 when no answer came.
     */
    public void onFailure(int state, String errMsg)
    {
    }
}
