/*
 * Requests the ad configuration from the "/inner/ad/config" endpoint and hands the caller either
 * the "config" string found under the response's "data" object or a failure code with a message.
 */
package com.renlavex.core.api.impl;

import com.renlavex.core.api.ApiRequest;
import com.renlavex.core.api.IApiListener;
import com.renlavex.core.api.IResponseCallback;
import com.renlavex.core.common.log.Log;

import org.json.JSONObject;

import static com.renlavex.core.common.constants.Constants.TAG;

/**
 * Ad相关的API
 */
public class AdApi {

    public static void fetchConfig(IApiListener<String> listener) {
        ApiRequest request = new ApiRequest.Builder("/inner/ad/config").build();

        // The callback runs when the request finishes; transport failures are forwarded to the
        // listener with their code and message unchanged.
        request.execute(new IResponseCallback() {
            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }

            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    JSONObject data = resp.optJSONObject("data");
                    // A response without a "data" object is reported as failure code 4, while a
                    // "data" object lacking "config" still succeeds with an empty string.
                    if(data == null) {
                        listener.onFailed(4, "ad init response parse failed");
                        return;
                    }

                    listener.onSuccess(data.optString("config", ""));
                }
                catch (Exception e) {
                    Log.e(TAG, "ad init failed. response parse failed with exception.", e);
                    e.printStackTrace();
                }
            }
        });
    }
}
