package com.u8.sdk;

/**
 * Stands in for the U8 framework's base of user plugins (the framework isn't served by any
 * registry). Each call does nothing until a channel's plugin overrides it.
 */
public class U8UserAdapter {

    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    public void queryAntiAddiction() {
    }

    /**
     * False unless the plugin says it supports the method.
     */
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
