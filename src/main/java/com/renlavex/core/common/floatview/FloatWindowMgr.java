/*
 * Reads a comma-separated protocol URL list from a bundled XML asset and shows a draggable
 * floating icon over the given activity, but only when the app manifest enables it. The icon
 * itself is drawn by the FloatWindowService singleton; tapping it opens PrivacyDialog with the
 * user and privacy URLs held here. init parses the asset once, and showFloatView retries it lazily
 * while the result is still empty. Display is posted to the main looper one second after the call.
 */
package com.renlavex.core.common.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.renlavex.core.common.log.Log;
import com.renlavex.core.common.utils.ApkHelper;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FloatWindowMgr {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static FloatWindowMgr instance;
    /**
     * Raw attribute value from the asset; null or empty means nothing was found, and showFloatView
     * then does nothing.
     */
    private String protocolUrls;
    /**
     * Set on each showFloatView call and read only when the icon is tapped, so the latest call's
     * values are the ones passed to the dialog.
     */
    private String userUrl;
    private String privacyUrl;

    private FloatWindowMgr() {
    }

    public static FloatWindowMgr getInstance() {
        if (instance == null) {
            instance = new FloatWindowMgr();
        }
        return instance;
    }

    /**
     * Walks the pull-parser events and stops at the first start tag named "permissions", returning
     * its protocolUrl attribute. It returns null when the asset is missing, no such tag exists,
     * the attribute is absent, or parsing fails.
     */
    private String parseProtocolUrls(Context context) {
        String xmlContent = ApkHelper.loadAssetFile(context, "u8_permissions.xml");
        if (xmlContent == null) {
            Log.e("velox", "fail to load u8_permissions.xml");
            return null;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlContent));
            String protocolUrl = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("permissions".equals(tag)) {
                        protocolUrl = parser.getAttributeValue(null, "protocolUrl");
                        // The break skips the rest of the document, so later permissions tags are
                        // never read.
                        break;
                    }
                }
                eventType = parser.next();
            }
            return protocolUrl;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The activity argument is not used; hiding is delegated wholesale to the service singleton.
     */
    public void hideFloatView(Activity context) {
        FloatWindowService.getInstance().hideFloatView();
    }

    public void init(Context context) {
        protocolUrls = parseProtocolUrls(context);
    }

    /**
     * Never throws: missing URLs only log a warning, and failures while reading the manifest
     * meta-data are logged by the catch below.
     */
    public void showFloatView(final Activity context) {
        if (TextUtils.isEmpty(protocolUrls)) {
            // try get
            init(context);
        }
        if (TextUtils.isEmpty(protocolUrls)) {
            Log.w("velox", "show float view ignored. no protocol urls fetched.");
            return;
        }
        String[] datas = protocolUrls.split(",");
        // split drops trailing empty strings, so "a,b,c" gives user "a" and privacy "b", "a,"
        // gives one entry used for both, and ",b" gives an empty user URL and privacy "b"; with
        // zero entries the previous values are kept.
        if (datas.length >= 2) {
            userUrl = datas[0];
            privacyUrl = datas[1];
        } else if (datas.length == 1) {
            userUrl = datas[0];
            privacyUrl = datas[0];
        }

        try {
            // Manifest meta-data controls the feature: VXA_FLOAT_VIEW_ENABLE must be present and
            // true, or nothing is shown.
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null &&
                    appInfo.metaData.containsKey("VXA_FLOAT_VIEW_ENABLE") &&
                    appInfo.metaData.getBoolean("VXA_FLOAT_VIEW_ENABLE")) {
                // Runs on the main thread after a 1000 ms delay, because the service creates views
                // and talks to the WindowManager.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is set before showFloatView; hideFloatView on the service
                        // clears it, so it must be set again on each show.
                        FloatWindowService.getInstance().setListener(new FloatWindowService.IFloatingViewListener() {
                            @Override
                            public void onViewClicked() {
                                // PrivacyDialog.showDialog returns without showing anything when
                                // the listener is null, so an empty listener is passed to get the
                                // dialog displayed.
                                PrivacyDialog.showDialog(context, userUrl, privacyUrl, new IProtocolListener() {
                                    @Override
                                    public void onAgreed() {

                                    }
                                });
                            }
                        });
                        // Missing position keys default to 0, which the service treats as "use the
                        // default placement".
                        int posX = appInfo.metaData.containsKey("VXA_FLOAT_VIEW_POS_X") ? appInfo.metaData.getInt("VXA_FLOAT_VIEW_POS_X") : 0;
                        int posY = appInfo.metaData.containsKey("VXA_FLOAT_VIEW_POS_Y") ? appInfo.metaData.getInt("VXA_FLOAT_VIEW_POS_Y") : 0;

                        FloatWindowService.getInstance().showFloatView(context, posX , posY);
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            // Any failure here, including a missing package entry, is only logged, and no icon is
            // shown.
            Log.e("velox", "VX_FLOAT_VIEW_ENABLE get failed. ", ex);
        }
    }
}
