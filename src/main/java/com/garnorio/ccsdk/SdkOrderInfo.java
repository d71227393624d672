/*
 * Plain holder of one order's values in public fields; all of them are kept as text, the amount
 * included, and nothing is checked or converted.
 */
package com.garnorio.ccsdk;

/**
 * A pay order the channel created.
 */
public class SdkOrderInfo {
    public String packageTitle;
    public String productId;
    public String productTitle;
    public String orderAmount;
    public String transactionNo;
    public String ext;
    public String partnerUserId;
    public String payResultNotifyUrl;
    public String orderId;
    public String ts;
    public String signature;
}
