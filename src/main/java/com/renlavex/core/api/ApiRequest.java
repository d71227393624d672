/*
 * Builds and sends signed POST requests to the configured server and turns each outcome into an
 * IResponseCallback call. Builder collects a path or URL and its parameters. execute adds appID,
 * channelID, a timestamp and a signature unless the caller supplied them. It then posts to the URL
 * resolved against the server base and maps the outcome: network failure, a non-zero server code,
 * an unparsable body, or success with the parsed JSON.
 */
package com.renlavex.core.api;

import android.text.TextUtils;

import com.renlavex.core.common.http.HttpClient;
import com.renlavex.core.common.http.IHttpClientListener;
import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.SignUtils;
import com.renlavex.core.plugin.VXConfigMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// velox平台里所有的http api产生的请求全部用此类来处理制成请求事务。
public class ApiRequest {
    /**
     * Codes this class passes to IResponseCallback.onFailed.
     */
    public static final int R_CODE_SUCCESS = 0;
    public static final int R_CODE_FAIL = 1;
    public static final int R_CODE_NETWORK_ERROR = 2;
    public static final int R_CODE_RESPONSE_ERROR = 3;
    public static final int R_CODE_EXCEPTION = 4;

    /**
     * Values of the "code" field in the server's JSON; only 0 counts as success.
     */
    public static final int S_CODE_SUCCESS = 0;
    public static final int S_CODE_FAILURE = 1;
    public static final int S_CODE_EXCEPTION = -1;

    private String url;
    private Map<String, String> params;

    private ApiRequest() {

    }

    public static String getBaseUrl() {
        String url = VXConfigMgr.getInstance().getServerUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Anything beginning with "http" is used as is. Otherwise a leading slash is added and the
     * base prepended, so "user/info" becomes base + "/user/info". An empty api gives the base
     * alone.
     */
    public static String getUrl(String api) {
        if (TextUtils.isEmpty(api)) {
            return getBaseUrl();
        }
        if (!api.startsWith("http") && !api.startsWith("https")) {
            if (!api.startsWith("/")) {
                api = "/" + api;
            }
            api = getBaseUrl() + api;
        }
        return api;
    }

    public void execute(final IResponseCallback callback) {
        // Initializes the HTTP client here if the app attach hook has not already done it.
        if (!HttpClient.getInstance().isAlreadyInit()) {
            HttpClient.getInstance().init(true);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (!params.containsKey("appID")) {
            params.put("appID", VXConfigMgr.getInstance().getAppID());
        }
        if (!params.containsKey("channelID")) {
            params.put("channelID", "" + VXConfigMgr.getInstance().getChannelID());
        }
        if (!params.containsKey("timestamp")) {
            // Whole seconds since the epoch; millisecond precision is dropped by the integer
            // division.
            params.put("timestamp", "" + (System.currentTimeMillis() / 1000));
        }
        // Added last so the signature covers the appID, channelID and timestamp filled in above. A
        // caller-supplied sign is kept unchanged.
        if (!params.containsKey("sign")) {
            params.put("sign", SignUtils.sign(params, VXConfigMgr.getInstance().getAppKey()));
        }
        HttpClient.getInstance().post(getUrl(url), params,
                new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        // Network failure carries no detail from the HTTP layer, only this fixed
                        // message.
                        if (callback != null) {
                            callback.onFailed(R_CODE_NETWORK_ERROR, "api request failed. network error");
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        Log.d("velox", "api request result. url:" + url + "; result:" + content);
                        if (callback != null) {
                            JSONObject body = null;
                            try {
                                body = new JSONObject(content);
                                // A missing "code" reads as 1, so a body without it is reported as
                                // R_CODE_FAIL with its "msg" or "".
                                int code = body.optInt("code", S_CODE_FAILURE);
                                String msg = body.optString("msg", "");
                                if (code == S_CODE_SUCCESS) {
                                    callback.onSuccess(body);
                                } else {
                                    callback.onFailed(R_CODE_FAIL, msg);
                                }
                            } catch (Exception e) {
                                Log.e("velox", "api request failed", e);
                                // A non-JSON body ends here as RESPONSE_ERROR; an exception thrown
                                // by the callback itself is only logged, so it gets no second call.
                                if (body == null) {
                                    callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                }
                            }
                        }
                    }
                });
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;

        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
        }

        public Builder addParam(String key, String val) {
            // An empty or null key or value is dropped and only logged, so it never reaches the
            // request or its signature.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                params.put(key, val);
            } else {
                Log.d("velox", "ApiRequest ignore a null param.key:" + key + ";val:" + val);
            }
            return this;
        }

        public ApiRequest build() {
            ApiRequest req = new ApiRequest();
            req.url = this.url;
            // The request holds the builder's own map, not a copy, so keys that execute adds later
            // are visible through the builder as well.
            req.params = this.params;
            return req;
        }
    }
}
