/*
 * Holds a game role as plain fields with getters and setters and no checks. RalsaTec stores the
 * object passed to enterGame, createNewRole or roleLevelUp, then hands it to the SDK server and
 * the channel.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The game role that the game last reported.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Levels, balance and power are kept as text, so no range or number format is checked here.
     */
    private String roleLevel;
    private String vipLevel;
    private String roleBalance;
    private String partyName;
    /**
     * The two balance levels are longs and sumPay is an int. They default to 0, which cannot be
     * told apart from a 0 that was set on purpose.
     */
    private long balanceLevelOne;
    private long balanceLevelTwo;
    /**
     * As an int, this cannot hold a total above Integer.MAX_VALUE.
     */
    private int sumPay;
    /**
     * The creation time is text, and this class fixes no format or unit for it.
     */
    private String roleCreateTime;
    private String partyId;
    private String roleGender;
    private String rolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    /**
     * The friend list is one string, not a collection; any structure inside it is up to whoever
     * writes it.
     */
    private String friendList;
    /**
     * Null until set.
     */
    private HashMap<String, String> extendParams;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getBalanceLevelOne() {
        return balanceLevelOne;
    }

    public void setBalanceLevelOne(long balanceLevelOne) {
        this.balanceLevelOne = balanceLevelOne;
    }

    public long getBalanceLevelTwo() {
        return balanceLevelTwo;
    }

    public void setBalanceLevelTwo(long balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }

    public int getSumPay() {
        return sumPay;
    }

    public void setSumPay(int sumPay) {
        this.sumPay = sumPay;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getFriendList() {
        return friendList;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    /**
     * Returns the stored map itself, so changes made through it change this role.
     */
    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Keeps the caller's map rather than a copy, so later changes by the caller show up here.
     */
    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }
}
