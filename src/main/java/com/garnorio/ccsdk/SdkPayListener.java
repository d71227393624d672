package com.garnorio.ccsdk;

/**
 * Pay result: code 200 paid, 201 failed, 202 unknown, 203 cancelled; payCode is the SDK's own
 * code of the result.
 */
public interface SdkPayListener {
    void onPayResult(int code, String message, String payCode);
}
