/*
 * Sends form-encoded POSTs and plain GETs through HttpURLConnection and reports each result to an
 * OnRequestAction. send calls onStart on the caller's thread. It then runs deliver either on the
 * spot (sync) or on the shared thread pool. deliver turns the response or any exception into a
 * status and text, then calls onSuccess or onFailure, then onFinish. In async mode these callbacks
 * are posted to the main thread; in sync mode they run on the caller's thread.
 */
package com.garnorio.ccpay.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnorio.android.http.RequestParams;
import com.garnorio.ccpay.utils.MachineInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP client of the channel SDK. An asynchronous request runs on a background thread and
 * calls its OnRequestAction on the main thread; a synchronous one runs and calls back on the
 * calling thread. Every answer with a status other than 2xx is a failure with that status.
 */
public class HttpClientInst
{
    /**
     * In milliseconds, and applied separately to connecting and to reading, so a slow request can
     * take up to about 30 s before it fails.
     */
    private static final int TIMEOUT = 15000;

    private static HttpClientInst sInstance;

    /**
     * A cached pool makes threads as needed and reuses idle ones, so any number of async requests
     * can run at once.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that threads calling at the same moment before the first instance exists
     * still get one shared instance.
     */
    public static synchronized HttpClientInst getIns()
    {
        if (sInstance == null)
        {
            sInstance = new HttpClientInst();
        }
        return sInstance;
    }

    /**
     * Posts params form-encoded; with header, the app's package name and version code go along as
     * the headers "package" and "versionCode".
     */
    public void post(Context context, String url, RequestParams params, boolean sync, boolean header,
                     OnRequestAction<String> action)
    {
        // When header is false, an empty array is passed, so deliver's header loop adds nothing.
        String[][] headers = header ? new String[][]{{"package", context.getPackageName()},
                {"versionCode", String.valueOf(MachineInfoUtil.getVersionCode(context))}} : new String[0][];
        send(url, "UTF-8", params.getParamString(), headers, sync, action);
    }

    /**
     * An asynchronous GET whose answer is read in charset.
     */
    public void get(String url, String charset, OnRequestAction<String> action)
    {
        // A null body is what makes deliver keep the default GET method and skip writing a request
        // body.
        send(url, charset, null, new String[0][], false, action);
    }

    private void send(final String url, final String charset, final String body, final String[][] headers,
                      boolean sync, final OnRequestAction<String> action)
    {
        // onStart always runs on the calling thread before any network work, even for async
        // requests.
        action.onStart();
        if (sync)
        {
            deliver(url, charset, body, headers, action, false);
            return;
        }
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                deliver(url, charset, body, headers, action, true);
            }
        });
    }

    private void deliver(String url, String charset, String body, String[][] headers,
                         final OnRequestAction<String> action, boolean toMain)
    {
        // Stays -1 if the connection throws before a response code is read.
        int status = -1;
        String text;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (String[] h : headers)
            {
                conn.setRequestProperty(h[0], h[1]);
            }
            if (body != null)
            {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            status = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which may be null; the null
            // check then leaves the text empty. A 3xx response is read from the input stream but
            // still counts as a failure.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buffer = new byte[4096];
                int count;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = in.read(buffer)) > 0)
                {
                    bos.write(buffer, 0, count);
                }
                in.close();
            }
            // The caller's charset decodes the bytes; post always passes UTF-8.
            text = bos.toString(charset);
            conn.disconnect();
        }
        catch (Exception e)
        {
            // Any exception, including a timeout, becomes status -1 with the message as text. A
            // null message becomes the text "null".
            status = -1;
            text = String.valueOf(e.getMessage());
        }
        // Only 200 to 299 count as success: 204 calls onSuccess, while 304, 404 or -1 call
        // onFailure with that status.
        final boolean success = status >= 200 && status < 300;
        final int state = status;
        final String result = text;
        final EntityRequestBean bean = new EntityRequestBean(url, status);
        Runnable callback = new Runnable()
        {
            @Override
            public void run()
            {
                if (success)
                {
                    action.onSuccess(bean, result);
                }
                else
                {
                    action.onFailure(state, result);
                }
                // onFinish follows either outcome, so a listener can always clean up here.
                action.onFinish();
            }
        };
        if (toMain)
        {
            // Async results reach the listener on the main thread through the handler.
            mMainHandler.post(callback);
        }
        else
        {
            callback.run();
        }
    }
}
