/*
 * Plain stand-in of the third-party ad SDK (com.bytedance.sdk.openadsdk): the mediation part of
 * an ad request. This stand-in does not use its settings.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
