/*
 * Collects the device's wlan0 hardware address and telephony identifiers, stores them through a
 * PreferencesWrapper, and mirrors them, along with a device id, into two files in a folder on
 * external storage so they can be read back later. init builds the wrapper, loads the file copy
 * into mMac, mIMEI and mIMSI, gathers fresh values and rewrites the file only when one has
 * changed, then reloads the device id file. getUniqueId returns a stored id or derives and saves
 * one from caller-supplied values. Storage permission checks come before every file access, and
 * exceptions in file work are caught and printed.
 */
package com.garnorio.ccpay.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnorio.ccpay.config.CCPayCollectionControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Used as a lazily created single instance from getInstance; init must run before
 * getAndSaveDeviceInfo, which uses mWrapper without a null check.
 */
public class UserDeviceInfoHelper {

    private static final String USER_DEVICE_ID_FILE_NAME = ".device_id";
    private static final String USER_DEVICE_INFO_FILE_NAME = "device_info";

    /**
     * Created by init, or on demand by readUserDeviceID and getUniqueId when they find it null.
     */
    public PreferencesWrapper mWrapper;

    private static UserDeviceInfoHelper sInstance;

    /**
     * The lock is taken only while no instance exists; later calls return the cached one without
     * locking.
     */
    public static UserDeviceInfoHelper getInstance() {
        if (sInstance == null) {
            synchronized (UserDeviceInfoHelper.class) {
                if (sInstance == null) {
                    sInstance = new UserDeviceInfoHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mWrapper = new PreferencesWrapper(context);
        long startTime = System.currentTimeMillis();
        // The stored values are read first, so getAndSaveDeviceInfo compares against them.
        readUserDeviceInfo(context);
        getAndSaveDeviceInfo(context);
        readUserDeviceID(context);
        Logger.i("UserDeviceInfoHelper", "init spend times:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Filled from the device_info file and set to "" by readUserDeviceInfo when read permission is
     * held; without that permission they can stay null until getAndSaveDeviceInfo saves fresh
     * values.
     */
    private String mMac, mIMEI, mIMSI;

    public String getMac() {
        return mMac;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getIMSI() {
        return mIMSI;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     * Stays null until readUserDeviceID finds the id file or getUniqueId computes or loads an id.
     */
    private String mDeviceID;

    public void getAndSaveDeviceInfo(Context context) {
        long startTime = System.currentTimeMillis();
        String mac = "";
        try {
            if (CCPayCollectionControl.collectionMacEnable()) {
                // Only an interface named wlan0, in any letter case, is used; if more than one
                // matches, the last one processed sets mac.
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) //$NON-NLS-1$
                        continue;
                    byte[] macBytes = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        mac = ""; //$NON-NLS-1$
                    }

                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A
                        // and 0xFF give "0A:FF:", and the trailing colon is removed below to give
                        // "0A:FF".
                        macBuilder.append(String.format("%02X:", b)); //$NON-NLS-1$
                    }
                    if (macBuilder.length() > 0)
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    mac = macBuilder.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Only non-empty values are committed, so a failed read keeps whatever was saved under
        // MAC_REAL before.
        if (!TextUtils.isEmpty(mac)) {
            mWrapper.setStringValueAndCommit("MAC_REAL", mac);
        }

        String imei = "";
        String imsi = "";
        if (CCPayCollectionControl.collectionImeiAndImsiEnable() &&
                hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // When the device id comes back empty, the SIM serial number is used as the imei
                // value instead.
                imei = tm.getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    imei = tm.getSimSerialNumber();
                }
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(imei)) {
                mWrapper.setStringValueAndCommit("IMEI_REAL", imei);
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imsi = tm.getSubscriberId();
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(imsi)) {
                mWrapper.setStringValueAndCommit("IMSI", imsi);
            }
        }
        // Merges fresh values with the file copy: a non-empty value that differs marks the file
        // for rewriting, and any other value falls back to the copy. For example, with a fresh mac
        // of "" and an mMac of "AA:BB", mac becomes "AA:BB"; a fresh imei of "35" against an mIMEI
        // of "" sets needSave, and all three values are rewritten together.
        if (checkPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            boolean needSave = false;
            if (!TextUtils.isEmpty(mac) && !mac.equals(mMac)) {
                needSave = true;
            } else {
                mac = mMac;
            }
            if (!TextUtils.isEmpty(imei) && !imei.equals(mIMEI)) {
                needSave = true;
            } else {
                imei = mIMEI;
            }
            if (!TextUtils.isEmpty(imsi) && !imsi.equals(mIMSI)) {
                needSave = true;
            } else {
                imsi = mIMSI;
            }
            if (needSave) {
                mMac = mac;
                mIMEI = imei;
                mIMSI = imsi;
                Logger.i("UserDeviceInfoHelper", "getAndSaveDeviceInfo", "mac:" + mMac, "imei:" + mIMEI, "imsi:" + mIMSI);
                writeUserDeviceInfo(context, mac, imei, imsi);
            }
            // Runs whenever both storage permissions are held, even when nothing changed; it
            // writes only if an id is stored and no id file exists yet.
            writeUserDeviceID(context);
        }

        Logger.i("UserDeviceInfoHelper", "getAndSaveDeviceInfo spend times:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Reads the whole file in 1024-byte chunks, decodes it as UTF-8, passes it through
     * AESUtils.decrypt and parses it as JSON; optString yields "" for any missing key.
     */
    public void readUserDeviceInfo(Context context) {
        long startTime = System.currentTimeMillis();
        Logger.i("UserDeviceInfoHelper", "readUserDeviceInfo 1111");
        if (checkPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Logger.i("UserDeviceInfoHelper", "readUserDeviceInfo 2222");
            try {
                File file = new File(getDirectory(context), USER_DEVICE_INFO_FILE_NAME);
                if (file.exists()) {
                    byte[] buffer = new byte[1024];
                    FileInputStream input = new FileInputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int count;
                    while ((count = input.read(buffer)) > 0) {
                        bos.write(buffer, 0, count);
                    }
                    input.close();
                    String deviceInfo = bos.toString("UTF-8");
                    deviceInfo = AESUtils.decrypt(deviceInfo);
                    Logger.i("UserDeviceInfoHelper", "readUserDeviceInfo", "deviceInfo:" + deviceInfo);
                    JSONObject jsonObject = new JSONObject(deviceInfo);
                    mMac = jsonObject.optString("mac");
                    mIMEI = jsonObject.optString("imei");
                    mIMSI = jsonObject.optString("imsi");
                    Logger.i("UserDeviceInfoHelper", "readUserDeviceInfo", "mac:" + mMac, "imei:" + mIMEI, "imsi:" + mIMSI);
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Turns any value still null or empty into "", so the getters return "" instead of
            // null once read permission is held, even when the file is absent or unreadable.
            if (TextUtils.isEmpty(mMac)) {
                mMac = "";
            }
            if (TextUtils.isEmpty(mIMEI)) {
                mIMEI = "";
            }
            if (TextUtils.isEmpty(mIMSI)) {
                mIMSI = "";
            }
        }
        Logger.i("UserDeviceInfoHelper", "readUserDeviceInfo spend times:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Builds a JSON object with the three values, passes it through AESUtils.encrypt, and replaces
     * the file's entire contents; synchronized on the instance with writeUserDeviceID.
     */
    private synchronized void writeUserDeviceInfo(Context context, String mac, String imei, String imsi) {
        long startTime = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mac", mac);
            jsonObject.put("imei", imei);
            jsonObject.put("imsi", imsi);
            String deviceInfo = jsonObject.toString();
            Logger.i("UserDeviceInfoHelper", "writeUserDeviceInfo", "deviceInfo:" + deviceInfo);
            File file = new File(getDirectory(context), USER_DEVICE_INFO_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] data = AESUtils.encrypt(deviceInfo).getBytes("UTF-8");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("UserDeviceInfoHelper", "writeUserDeviceInfo spend times:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Writes the id once: it returns early when preferences hold no id or the file already exists,
     * so an id that is already on disk is never replaced here.
     */
    private synchronized void writeUserDeviceID(Context context) {
        try {
            if (checkPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                String deviceId = mWrapper.getStringValue("deviceId", "");
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }
                File file = new File(getDirectory(context), USER_DEVICE_ID_FILE_NAME);
                if (file.exists()) {
                    return;
                }
                file.createNewFile();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", deviceId);
                String deviceInfo = jsonObject.toString();
                Logger.i("UserDeviceInfoHelper", "writeUserDeviceID", "deviceId:" + deviceInfo);
                byte[] data = AESUtils.encrypt(deviceInfo).getBytes("UTF-8");
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the id from the file replaces whatever preferences held under deviceId and is
     * returned; a missing permission, a missing file or any exception returns "" instead.
     */
    public String readUserDeviceID(Context context) {
        if (checkPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            try {
                File file = new File(getDirectory(context), USER_DEVICE_ID_FILE_NAME);
                if (file.exists()) {
                    byte[] buffer = new byte[1024];
                    FileInputStream input = new FileInputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int count;
                    while ((count = input.read(buffer)) > 0) {
                        bos.write(buffer, 0, count);
                    }
                    input.close();
                    String deviceInfo = bos.toString("UTF-8");
                    deviceInfo = AESUtils.decrypt(deviceInfo);
                    Logger.i("UserDeviceInfoHelper", "readUserDeviceID", "deviceInfo:" + deviceInfo);
                    JSONObject jsonObject = new JSONObject(deviceInfo);
                    mDeviceID = jsonObject.optString("deviceId");
                    if (mWrapper == null) {
                        mWrapper = new PreferencesWrapper(context);
                    }
                    mWrapper.setStringValueAndCommit("deviceId", mDeviceID);
                    Logger.i("UserDeviceInfoHelper", "readUserDeviceID", "deviceId:" + mDeviceID);
                    bos.close();
                    return mDeviceID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Checks sources in order: the cached field, then the deviceId preference, and only then
     * builds a new id. For example, androidId "a1", imei "35" and mac "m" give the string "a135m",
     * which is passed to MD5Util.string2MD5. Null arguments are appended as the text "null".
     */
    public String getUniqueId(Context context, String androidId, String imei, String mac) {
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }
        if (mWrapper == null) {
            mWrapper = new PreferencesWrapper(context);
        }
        // 先尝试从设置文件中读取设备ID
        mDeviceID = mWrapper.getStringValue("deviceId", "");
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(androidId);
        // When imei and androidId match these exact fixed strings, a random UUID takes the place
        // of imei, so the result differs from one generation to the next; it is persisted, so
        // later calls return the saved value.
        if ("0000000000000000".equals(imei) && "00000000".equals(androidId)) {
            sb.append(UUID.randomUUID());
        } else {
            sb.append(imei);
        }
        sb.append(mac);
        mDeviceID = MD5Util.string2MD5(sb.toString());
        mWrapper.setStringValueAndCommit("deviceId", mDeviceID);
        // Mirrors the new id to the id file, provided storage permissions are held and the file
        // does not exist yet.
        writeUserDeviceID(context);
        Logger.i("UserDeviceInfoHelper", "getUniqueId", "andriod id: " + androidId + " imei: " + imei + " mac: " + mac + " all: " + sb.toString() + " md5: " + mDeviceID);
        return mDeviceID;
    }

    /**
     * Returns the path of the lionMarket folder at the external storage root, creating it if
     * needed, when storage is mounted and write permission is held; otherwise returns "".
     */
    private String getDirectory(Context context) {
        String dir = "";
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), "lionMarket");
        }

        if (appCacheDir != null) {
            if (appCacheDir.exists() || appCacheDir.mkdirs()) {
                dir = appCacheDir.getPath();
            }
        }
        return dir;
    }

    /**
     * Before API 23 permissions are granted at install time, so this returns true without asking
     * the context.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int result = context.checkSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
