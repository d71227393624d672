package com.garnorio.ccpay.network;

/**
 * The request an answer belongs to: its address and the HTTP status it got.
 */
public class EntityRequestBean
{
    public String url;
    public int statusCode;

    public EntityRequestBean(String url, int statusCode)
    {
        this.url = url;
        this.statusCode = statusCode;
    }
}
