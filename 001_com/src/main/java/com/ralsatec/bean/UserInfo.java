/*
 * Carries the account data for one login as mutable fields with plain getters and setters and no
 * checks. Object fields start null, except isFirstLogin, which starts FALSE.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The logged-in account as the channel and the SDK server know it.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private String channelToken;
    private String serverMessage;
    /**
     * setIsFirstLogin(null) replaces the FALSE default, so getIsFirstLogin can still return null
     * and a caller that unboxes it must check.
     */
    private Boolean isFirstLogin = Boolean.FALSE;
    private HashMap<String, String> extendParams;
    private String loginType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public Boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(Boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    /**
     * Returns the stored map itself, so a caller who changes it changes this UserInfo; it is null
     * until setExtendParams runs.
     */
    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
