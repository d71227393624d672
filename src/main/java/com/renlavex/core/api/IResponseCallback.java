/*
 * Receives ApiRequest outcomes: the parsed body when the server code is 0, otherwise a code and
 * message.
 */
package com.renlavex.core.api;

import org.json.JSONObject;

public interface IResponseCallback {
    void onFailed(int code, String message);

    void onSuccess(JSONObject result);
}
