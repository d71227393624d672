package com.garnorio.ccsdk;

/**
 * The channel's user after a sync login.
 */
public class UserInfo {
    public String uid;
    public String token;
    public String userName;
    public String displayName;
    public String phone;
    public String partnerUserId;
}
