/*
 * Detects when DNS answers for watched hosts differ from known reference IPs; hosts are identified
 * by the MD5 of their name. The watched set starts from host hashes saved earlier in preferences,
 * or the single built-in DHOST, and is replaced once request() fetches and saves a list from the
 * check URL. parseIpOnce stores a locally resolved reference IP, checkHijack compares a fresh
 * resolution against it, and mismatching hosts go into mHijackCache, which getHostIp consults. One
 * preferences file holds both host-hash-to-encoded-IP entries and, under the key FILE_NAME, the
 * comma-joined hijack list.
 */
package com.garnorio.ccpay.utils.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garnorio.ccpay.bean.EntityCacheDataBean;
import com.garnorio.ccpay.network.EntityRequestBean;
import com.garnorio.ccpay.network.HttpClientInst;
import com.garnorio.ccpay.network.OnRequestAction;
import com.garnorio.ccpay.network.ProtocolBase;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.MD5Util;
import com.garnorio.ccpay.utils.thread.PriorityThreadPool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * dns防劫持
 */

public class HttpDns {
    private static final String TAG = HttpDns.class.getSimpleName();
    private static final String DIP = "DE9CCE42A1D5B99C9B3F57F549A5E06A";
    private static final String DHOST = "7c20d4bdc77fd09d84d5586796469079";
    private static final String FILE_NAME = "abc.aby";

    /**
     * Fail means no server list yet, so request() will try; Success is set as soon as a response
     * arrives; Save follows a stored non-empty list. request() returns early in both Success and
     * Save, and saveAddress also returns early in Save.
     */
    private enum Result {Success, Fail, Save}

    private static volatile HttpDns instance = null;
    private Result mRequestResult = Result.Fail;
    private SharedPreferences mPreferences;
    /**
     * Set after the first saveAddress that writes; from then on parseIpOnce returns immediately
     * for every host.
     */
    private boolean mParseIpDone = false;
    /**
     * Keys are MD5 hashes of hosts judged hijacked; the value is always true, so only presence
     * matters.
     */
    private ConcurrentHashMap<String, Boolean> mHijackCache;
    /**
     * MD5 hashes of host names that parseHost and parseIpOnce act on; hosts outside it are
     * ignored.
     */
    private HashSet<String> mNeedCheckSet;

    private HttpDns() {
        mHijackCache = new ConcurrentHashMap<>();
        mNeedCheckSet = new HashSet<>();
        mPreferences = SDK.getInstance().getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The entry keyed by FILE_NAME is the hijack list rather than a host, so it is dropped
        // before the remaining keys seed mNeedCheckSet.
        Set<String> keys = mPreferences.getAll().keySet();
        if (keys != null && keys.isEmpty() == false) {
            keys.remove(FILE_NAME);
        }
        if (keys != null && keys.isEmpty() == false) {
            mNeedCheckSet.addAll(keys);
        } else {
            // With no stored hosts, only DHOST is watched; it is the one hash for which getIP can
            // fall back to the built-in DIP.
            mNeedCheckSet.add(DHOST);
        }

    }

    /**
     * Created lazily on first call; the constructor needs SDK's Application to be available
     * already.
     */
    public static HttpDns getInstance() {
        if (instance == null) {
            instance = new HttpDns();
        }
        return instance;
    }


    public void parseHost(final String host) {
        // Called on every parse so a failed server fetch is retried; request() does nothing once
        // the state has left Fail.
        request();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!mNeedCheckSet.contains(MD5Util.string2MD5(host))) {
            return;
        }
        PriorityThreadPool.getInstance().executeBkgTask(new Runnable() {
            @Override
            public void run() {
                checkHijack(host);
            }
        });
    }

    /**
     * Resolves a watched host and stores its first address as the reference IP. It is skipped once
     * any reference has been saved, or when the host is already marked hijacked.
     */
    public void parseIpOnce(final String host) {
        if (mParseIpDone || TextUtils.isEmpty(host)) {
            return;
        }
        String md5 = MD5Util.string2MD5(host);
        if (!mNeedCheckSet.contains(MD5Util.string2MD5(host))) {
            return;
        }
        //已做过定向解析DNS
        if (mHijackCache.containsKey(md5)) {
            return;
        }
        PriorityThreadPool.getInstance().executeBkgTask(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] addresss = InetAddress.getAllByName(host);
                    if (addresss != null && addresss.length > 0) {
                        String ip = addresss[0].getHostAddress();
                        saveAddress(host, ip);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * A server-provided list (state Save) takes precedence, so locally resolved addresses are not
     * stored after one has been saved.
     */
    private void saveAddress(String host, String ip) throws Exception {
        if (mRequestResult == Result.Save) {
            return;
        }
        mPreferences.edit().putString(MD5Util.string2MD5(host), ProtocolBase.encode(ip)).commit();
        mParseIpDone = true;
    }

    private void checkHijack(String host) {
        boolean result = true;
        String md5 = MD5Util.string2MD5(host);
        try {
            //定向解析
            InetAddress[] addresss = InetAddress.getAllByName(host);
            if (addresss != null && addresss.length > 0) {
                result = false;
                String ip = getIP(md5);
                for (InetAddress internetAddress : addresss) {
                    if (TextUtils.equals(internetAddress.getHostAddress(), ip)) {
                        result = true;
                        break;
                    }
                }
                result = !result;
            }
        } catch (UnknownHostException ignored) {
        }
        if (result) {
            mHijackCache.put(md5, true);
        } else {
            mHijackCache.remove(md5);
        }
        // The whole list is rewritten after every check, so removals are persisted as well as
        // additions.
        writeHijackList();
    }

    private void writeHijackList() {
        mPreferences.edit().putString(FILE_NAME, TextUtils.join(",", mHijackCache.keySet())).commit();
    }


    /**
     * Decodes the stored value for the hash. Only DHOST falls back to the built-in DIP when
     * nothing usable is stored; other hosts may get null.
     */
    private String getIP(String hostMd5) {
        String result = null;
        try {
            result = ProtocolBase.decode(mPreferences.getString(hostMd5, ""));
        } catch (Exception ignored) {

        }
        if (TextUtils.isEmpty(result) && TextUtils.equals(hostMd5, DHOST)) {
            try {
                result = ProtocolBase.decode(DIP);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Returns the reference IP only for hosts currently marked hijacked, and null for all others.
     */
    public String getHostIp(String host) {
        String hostMd5 = MD5Util.string2MD5(host);
        return mHijackCache.containsKey(hostMd5) ? getIP(hostMd5) : null;
    }

    private void request() {
        if (mRequestResult != Result.Fail) {
            return;
        }
        String url = "https://dns-check.example/tools/check";

        HttpClientInst.getIns().get(url, Charset.defaultCharset().name(), new OnRequestAction() {
            @Override
            public void onSuccess(EntityRequestBean requestBean, Object o) {
                super.onSuccess(requestBean, o);
                // Set before parsing, so a malformed or empty response still stops further
                // requests.
                mRequestResult = Result.Success;

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(o));
                    JSONArray jsonArray = jsonObject.optJSONArray("results");
                    if (jsonArray != null) {
                        List<EntityCacheDataBean> items = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each name is lower-cased and used as the key in both mNeedCheckSet
                            // and the preferences, with its kvalue stored as the value.
                            EntityCacheDataBean entityCacheDataBean = new EntityCacheDataBean(object.optString("name").toLowerCase(), object.optString("kvalue"));
                            items.add(entityCacheDataBean);
                        }
                        save(items);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(int state, String msg) {
                super.onFailure(state, msg);
            }
        });
    }

    private void save(List<EntityCacheDataBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // A non-empty list replaces the watched set entirely. Older preference entries are kept
        // and are only overwritten where keys match.
        mNeedCheckSet.clear();
        SharedPreferences.Editor editor = mPreferences.edit();
        for (EntityCacheDataBean cache : items) {
            if (TextUtils.isEmpty(cache.key)) {
                continue;
            }
            mNeedCheckSet.add(cache.key);
            editor.putString(cache.key, cache.value);
        }
        editor.commit();
        mRequestResult = Result.Save;
    }
}
