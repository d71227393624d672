package com.garnorio.ccpay.network;

/**
 * A listener that ignores every callback; subclasses override only what they need.
 */
public abstract class SimpleIProtocolListener implements IProtocolListener
{
    @Override
    public void onStart()
    {
    }

    @Override
    public void onFinish()
    {
    }

    @Override
    public void onSuccess(Object result)
    {
    }

    @Override
    public void onFailure(int state, String errMsg)
    {
    }
}
