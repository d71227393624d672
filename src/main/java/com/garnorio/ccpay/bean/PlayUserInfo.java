/*
 * A mutable holder for a role's server, level, money and time values. Setters store each value as
 * given, with no checks, and a field never set reads as 0 or null.
 */
package com.garnorio.ccpay.bean;

/**
 * A player's role as the game reports it to the SDK, on role events and with each pay.
 */
public class PlayUserInfo {
    /**
     * Both the getter and the setter pass the int through unchanged; nothing here limits its
     * range.
     */
    private int dataType;
    private int serverID;
    private String serverName;
    private int moneyNum;
    private int roleGender;
    private String roleID;
    /**
     * A long, so levels beyond the int range still fit.
     */
    private long roleLevel;
    private String roleName;
    private String vip;
    /**
     * Together with roleLevelUpTime, held as a raw long in whatever unit the caller uses; no
     * conversion happens here.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    /**
     * The server name, money, gender, role name and vip values can be set but have no getters in
     * this class.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public long getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(long roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
