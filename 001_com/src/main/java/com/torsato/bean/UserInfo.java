/*
 * Applies the same delegate-or-inherited-fields scheme to user data. adapter returns null for
 * null, hands back an existing instance of this type unchanged, and otherwise wraps the argument.
 * Each accessor pair consults the delegate on every call. Because the delegate is fixed at
 * construction, a given object always uses the same storage.
 */
package com.torsato.bean;

import java.util.HashMap;

/**
 * Same wrapping scheme as RoleInfo, for user data. With a delegate, accessors read and write the
 * wrapped ralsatec UserInfo; without one they use the inherited fields.
 */
public class UserInfo extends com.ralsatec.bean.UserInfo {
    /**
     * Non-null only when the object was built from a ralsatec UserInfo; it is never reassigned.
     */
    private com.ralsatec.bean.UserInfo delegate;

    public UserInfo(){}
    /**
     * As with RoleInfo, the delegate is stored first, so these setters copy each delegate value
     * back into the delegate and leave the inherited fields at their defaults. A null argument
     * throws NullPointerException at the first getter call.
     */
    public UserInfo(com.ralsatec.bean.UserInfo userInfo) {
        this.delegate = userInfo;
        setUid(userInfo.getUid());
        setUsername(userInfo.getUsername());
        setToken(userInfo.getToken());
        setChannelToken(userInfo.getChannelToken());
        setServerMessage(userInfo.getServerMessage());
        setIsFirstLogin(userInfo.getIsFirstLogin());
        setExtendParams(userInfo.getExtendParams());
        setLoginType(userInfo.getLoginType());
    }
    /**
     * Wraps only objects not already of this type, so adapting a result again returns that same
     * instance instead of stacking wrappers.
     */
    public static UserInfo adapter(com.ralsatec.bean.UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        if (userInfo instanceof UserInfo) {
            return (UserInfo) userInfo;
        }
        return new UserInfo(userInfo);
    }

    /**
     * For example, with w = adapter(src), w.setLoginType("x") calls src.setLoginType("x") and
     * leaves w's inherited field untouched.
     */
    @Override
    public String getLoginType() {
        if (delegate != null) {
            return delegate.getLoginType();
        }
        return super.getLoginType();
    }

    @Override
    public void setLoginType(String loginType) {
        if (delegate != null) {
            delegate.setLoginType(loginType);
        } else {
            super.setLoginType(loginType);
        }
    }

    @Override
    public String getUid() {
        if (delegate != null) {
            return delegate.getUid();
        }
        return super.getUid();
    }

    @Override
    public void setUid(String uid) {
        if (delegate != null) {
            delegate.setUid(uid);
        } else {
            super.setUid(uid);
        }
    }

    @Override
    public String getUsername() {
        if (delegate != null) {
            return delegate.getUsername();
        }
        return super.getUsername();
    }

    @Override
    public void setUsername(String username) {
        if (delegate != null) {
            delegate.setUsername(username);
        } else {
            super.setUsername(username);
        }
    }

    @Override
    public String getToken() {
        if (delegate != null) {
            return delegate.getToken();
        }
        return super.getToken();
    }

    @Override
    public void setToken(String token) {
        if (delegate != null) {
            delegate.setToken(token);
        } else {
            super.setToken(token);
        }
    }

    @Override
    public String getChannelToken() {
        if (delegate != null) {
            return delegate.getChannelToken();
        }
        return super.getChannelToken();
    }

    @Override
    public void setChannelToken(String channelToken) {
        if (delegate != null) {
            delegate.setChannelToken(channelToken);
        } else {
            super.setChannelToken(channelToken);
        }
    }

    @Override
    public String getServerMessage() {
        if (delegate != null) {
            return delegate.getServerMessage();
        }
        return super.getServerMessage();
    }

    @Override
    public void setServerMessage(String serverMessage) {
        if (delegate != null) {
            delegate.setServerMessage(serverMessage);
        } else {
            super.setServerMessage(serverMessage);
        }
    }

    /**
     * The map reference is passed through without copying in either direction.
     */
    @Override
    public HashMap<String, String> getExtendParams() {
        if (delegate != null) {
            return delegate.getExtendParams();
        }
        return super.getExtendParams();
    }

    @Override
    public void setExtendParams(HashMap<String, String> extendParams) {
        if (delegate != null) {
            delegate.setExtendParams(extendParams);
        } else {
            super.setExtendParams(extendParams);
        }
    }

    /**
     * Boolean is boxed, so null can come back from either branch; code that unboxes the result to
     * boolean must handle that case.
     */
    @Override
    public Boolean getIsFirstLogin() {
        if (delegate != null) {
            return delegate.getIsFirstLogin();
        }
        return super.getIsFirstLogin();
    }

    @Override
    public void setIsFirstLogin(Boolean isFirstLogin) {
        if (delegate != null) {
            delegate.setIsFirstLogin(isFirstLogin);
        } else {
            super.setIsFirstLogin(isFirstLogin);
        }
    }
}
