/*
 * Reads files packed in the app's assets, either as whole UTF-8 text or as key/value properties.
 * Both methods catch any failure, log a warning and return null instead of throwing.
 */
package com.renlavex.core.common.utils;

import android.content.Context;

import com.renlavex.core.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取apk中assets下的文件
 */
public class ApkHelper {

    /**
     * The asset's text in UTF-8, or null when it can't be read.
     */
    public static String loadAssetFile(Context context, String assetName) {
        // try-with-resources closes the asset stream on success and on failure alike.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            Log.w("velox", "load asset file failed:" + assetName, e);
            return null;
        }
    }

    /**
     * The asset read as a properties file, or null when it can't be read.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties props = new Properties();
            // The UTF-8 reader matters: Properties.load from a raw InputStream reads ISO-8859-1
            // and would garble non-ASCII values.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            Map<String, String> configs = new HashMap<>();
            // Copies the entries into a plain map. An empty file gives an empty map, not null, and
            // a key repeated in the file keeps its last value.
            for (String key : props.stringPropertyNames()) {
                configs.put(key, props.getProperty(key));
            }
            return configs;
        } catch (Exception e) {
            Log.w("velox", "load asset properties failed:" + assetName, e);
            return null;
        }
    }
}
