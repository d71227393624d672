/*
 * Encrypts and decrypts the SDK's locally stored strings with AES under one fixed key. encrypt
 * outputs upper-case hex, and decrypt parses that hex back into bytes before decrypting.
 */
package com.garnorio.ccpay.utils;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the data the SDK keeps on the device; the cipher text is upper-case hex.
 */
public class AESUtils {
    /**
     * Its UTF-8 bytes are the raw AES key, so their count must be 16, 24 or 32 or cipher.init
     * throws.
     */
    private static final String KEY = "ccpay.local.data";
    /**
     * ECB mode makes equal inputs give equal outputs. PKCS5 padding adds 1 to 16 bytes, so a
     * 5-byte input becomes 16 bytes, or 32 hex characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes as two digits, so byte -1 becomes "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String decrypt(String content) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads two characters at a time. An odd last character is skipped, and a pair that is not
        // hex throws NumberFormatException.
        for (int i = 0; i + 1 < content.length(); i += 2) {
            bos.write(Integer.parseInt(content.substring(i, i + 2), 16));
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(bos.toByteArray()), "UTF-8");
    }
}
