/*
 * Reads the user channel name through ChannelHelper, and writes a given channel, encrypted with
 * AESUtils, into a file named user_channel under a fixed folder in external storage. getDirectory
 * gives that folder only when storage is mounted and write permission is held, creating it if
 * needed.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.garnorio.ccpay.utils.channel.ChannelHelper;

import java.io.File;
import java.io.FileOutputStream;

public class UserChannelHelper {
    private static final String USER_CHANNEL_FILE_NAME = "user_channel";

    public static String readUserChannelName(Context context) {
        String readFromPackageCache = "";
        try {
            // Any exception is logged and "" is returned.
            readFromPackageCache = ChannelHelper.getChannel(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return readFromPackageCache;
    }

    public static void writeUserChannelName(Context context, String userChannel) {
        // Null or empty names are ignored, leaving any existing file as it is.
        if (TextUtils.isEmpty(userChannel)) {
            return;
        }

        File file;
        try {
            file = new File(getDirectory(context), USER_CHANNEL_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The string from AESUtils.encrypt is stored as UTF-8 bytes; the stream replaces the
            // file's previous contents and is closed by try-with-resources.
            byte[] data = AESUtils.encrypt(userChannel).getBytes("UTF-8");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDirectory(Context application) {
        String dir = "";
        File file = null;
        // Returns "" when storage is not mounted, the permission is missing, or the folder cannot
        // be created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(application)) {
            file = new File(Environment.getExternalStorageDirectory(), "lionMarket");
        }

        if (file != null && (file.exists() || file.mkdirs())) {
            dir = file.getPath();
        }

        return dir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // Below API 23 permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

}
