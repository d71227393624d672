package com.garnorio.ccpay.network;

/**
 * A parse result: first is the status (200 on success), second the bean or the message.
 */
public class KeyValuePair<F, S>
{
    public final F first;
    public final S second;

    public KeyValuePair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }
}
