/*
 * Callback reporting SDK init outcome: success, or a failure code with message.
 */
package com.renlavex.core;

public interface IAdInitListener {
    void onInitFailed(int code, String message);

    void onInitSuccess();
}
