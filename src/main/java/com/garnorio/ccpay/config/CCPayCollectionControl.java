package com.garnorio.ccpay.config;

/**
 * Which device identifiers the SDK may collect. Both are off: the device id is then built from
 * the values the caller passes in.
 */
public class CCPayCollectionControl {
    private static final boolean COLLECTION_MAC = false;
    private static final boolean COLLECTION_IMEI_AND_IMSI = false;

    public static boolean collectionMacEnable() {
        return COLLECTION_MAC;
    }

    public static boolean collectionImeiAndImsiEnable() {
        return COLLECTION_IMEI_AND_IMSI;
    }
}
