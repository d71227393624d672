package com.u8.sdk.utils;

/**
 * Stands in for the U8 framework's array helper (the framework isn't served by any registry).
 */
public class Arrays {

    /**
     * True when the array holds an element equal to the value; false for a null array.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
