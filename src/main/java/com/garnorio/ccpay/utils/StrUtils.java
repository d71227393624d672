package com.garnorio.ccpay.utils;

public class StrUtils {
    /**
     * null and the text "null" (what JSON null reads as) become "".
     */
    public static String changeNullStr(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }
}
