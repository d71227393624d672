/*
 * Hashes a string's UTF-8 bytes with MD5 into a 32-character lower-case hex string, or "" on null
 * or failure.
 */
package com.garnorio.ccpay.utils;

import java.security.MessageDigest;

public class MD5Util {
    /**
     * The MD5 of the UTF-8 bytes as lower-case hex; "" for null.
     */
    public static String string2MD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives two digits per byte, so byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
