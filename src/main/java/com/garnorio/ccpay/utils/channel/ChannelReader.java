package com.garnorio.ccpay.utils.channel;

import org.json.JSONObject;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Reads the channel written into an APK: the APK's zip comment holds {"channel": name}.
 */
public class ChannelReader {
    /**
     * null when the file can't be read or has no channel.
     */
    public static ChannelInfo get(File apkFile) {
        try {
            ZipFile zipFile = new ZipFile(apkFile);
            String comment = zipFile.getComment();
            zipFile.close();
            if (comment == null) {
                return null;
            }
            String channel = new JSONObject(comment).optString("channel");
            return channel.isEmpty() ? null : new ChannelInfo(channel);
        } catch (Exception e) {
            return null;
        }
    }
}
