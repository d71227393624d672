package com.garnorio.ccpay.utils.channel;

/**
 * The channel an APK was written with.
 */
public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
