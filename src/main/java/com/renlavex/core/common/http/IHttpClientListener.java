/*
 * onFail carries no cause; onSuccess receives the reply body decoded as UTF-8.
 */
package com.renlavex.core.common.http;

/**
 * HttpClient请求结果回调，在请求线程上调用
 */
public interface IHttpClientListener {
    void onFail();

    void onSuccess(String content);
}
