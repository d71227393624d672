/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk): the orientation values
 * the gromore plugin puts in an ad request.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
}
