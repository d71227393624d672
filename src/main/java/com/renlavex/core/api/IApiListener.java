/*
 * Typed result callback: data on success, or a code and message on failure.
 */
package com.renlavex.core.api;

/**
 * 所有的api请求回调接口，最终统一成为此回调。
 */
public interface IApiListener<T> {

    void onSuccess(T data);

    void onFailed(int code, String errorMessage);
}
