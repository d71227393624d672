package com.garnorio.ccsdk;

/**
 * Outcome of a permission request; code is the request code it was made with.
 */
public interface OnPermissionsListener {
    void onSuccess(int code);
    void onFail(int code);
    void onCancel();

    /**
     * True to explain the request in a dialog before asking.
     */
    boolean onShowTipDialog();

    /**
     * Text of that dialog; null for the SDK's own.
     */
    String getPermissionTip();
}
