/*
 * Lazily created singleton that sends form-encoded POSTs on one worker thread and reports each
 * outcome through IHttpClientListener. post queues a task; doPost builds the body, opens the
 * connection, requires status 200 and reads the reply as UTF-8. Any exception along that path
 * becomes onFail. Requests run one after another, so a slow one (up to 10 s to connect plus 10 s
 * per read) holds back the rest.
 */
package com.renlavex.core.common.http;

import com.renlavex.core.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的http客户端：表单POST在后台线程执行，结果通过IHttpClientListener回调
 */
public class HttpClient {
    private static final String TAG = "velox";
    /**
     * Applied separately to the connect and to each read, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private static HttpClient instance;

    /**
     * Null until init; it has a single thread, so queued posts run in call order.
     */
    private ExecutorService executor;
    private boolean logEnabled;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Creates the worker thread; logEnabled logs each request and its answer.
     */
    public synchronized void init(boolean logEnabled) {
        this.logEnabled = logEnabled;
        // A second init only changes logging and keeps the existing thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public boolean isAlreadyInit() {
        return executor != null;
    }

    /**
     * Posts params form-encoded. A 200 answer gives its body to onSuccess; any other status or
     * error calls onFail.
     */
    public void post(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        // Posting before any init starts the worker with logging off.
        if (!isAlreadyInit()) {
            init(false);
        }
        // Listener callbacks run on this worker thread, not the main thread, so the listener must
        // post any UI work itself.
        executor.execute(() -> {
            String body;
            try {
                body = doPost(url, params);
            } catch (Exception e) {
                Log.e(TAG, "http post failed. url:" + url, e);
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess(body);
            }
        });
    }

    private String doPost(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Null params send an empty body. A null value is sent as an empty string, so {a=1,
        // b=null} gives "a=1&b=" in the map's iteration order.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        if (logEnabled) {
            Log.d(TAG, "http post url:" + url + "; params:" + form);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any status but 200, 204 included, throws here and reaches onFail through post's
            // catch.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http status " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return buffer.toString("UTF-8");
            }
        } finally {
            // The finally block disconnects both on success and on every thrown error.
            conn.disconnect();
        }
    }
}
