/*
 * Callback run after the user accepts the protocol dialog.
 */
package com.renlavex.core.common.floatview;

public interface IProtocolListener {
    void onAgreed();
}
