package com.garnorio.ccsdk;

/**
 * A signed-in user as the SDK hands it to login and authentication listeners.
 */
public class SdkUser {
    public String uid;
    public String token;
    public String userName;
}
