/*
 * Adapts ralsatec role data to the com.torsato type by subclassing it and optionally holding the
 * original object. Callers normally go through adapter, which builds a wrapper only when the
 * object is not already one of these. Every accessor pair checks the delegate field on each call
 * to decide between the wrapped object and the inherited fields. That field is assigned only in
 * the one-argument constructor, so an object keeps the same storage for its whole life. A wrapper
 * does not keep a second copy of the values in step with the original; it reads and writes the
 * original's.
 */
package com.torsato.bean;

import java.util.HashMap;

/**
 * Wrapper that lets an ralsatec RoleInfo be used as this package's type. When it has a delegate,
 * every overridden accessor reads and writes the wrapped object, so a change made through either
 * reference is seen through both. Without a delegate it behaves as a plain bean on the inherited
 * fields.
 */
public class RoleInfo extends com.ralsatec.bean.RoleInfo {
    /**
     * Assigned only in the one-argument constructor and never changed afterwards. Null means the
     * object came from the no-argument constructor and its state lives in the inherited fields.
     * Non-null means every accessor overridden below bypasses the inherited fields entirely.
     */
    private com.ralsatec.bean.RoleInfo delegate;

    /**
     * Leaves the delegate null, so each accessor falls through to the superclass and the object
     * acts as an ordinary bean.
     */
    public RoleInfo(){}
    /**
     * The argument must not be null, because its getters are called directly; adapter filters out
     * null before reaching this constructor.
     */
    public RoleInfo(com.ralsatec.bean.RoleInfo roleInfo) {
        // The delegate is stored before the setter calls, so each setX below takes the delegate
        // branch and writes the delegate's own value back into the delegate. As a result the
        // inherited fields keep their defaults. Moving this line after the setters would instead
        // fill the inherited fields too.
        this.delegate = roleInfo;
        setRoleId(roleInfo.getRoleId());
        setRoleName(roleInfo.getRoleName());
        setServerId(roleInfo.getServerId());
        setServerName(roleInfo.getServerName());
        setRoleLevel(roleInfo.getRoleLevel());
        setVipLevel(roleInfo.getVipLevel());
        setRoleBalance(roleInfo.getRoleBalance());
        setPartyName(roleInfo.getPartyName());
        setBalanceLevelOne(roleInfo.getBalanceLevelOne());
        setBalanceLevelTwo(roleInfo.getBalanceLevelTwo());
        setSumPay(roleInfo.getSumPay());
        setRoleCreateTime(roleInfo.getRoleCreateTime());
        setPartyId(roleInfo.getPartyId());
        setRoleGender(roleInfo.getRoleGender());
        setRolePower(roleInfo.getRolePower());
        setPartyRoleId(roleInfo.getPartyRoleId());
        setPartyRoleName(roleInfo.getPartyRoleName());
        setProfessionId(roleInfo.getProfessionId());
        setProfession(roleInfo.getProfession());
        // Friend list and extend params are passed as the references the delegate's getters
        // return; nothing here copies them.
        setFriendList(roleInfo.getFriendList());
        setExtendParams(roleInfo.getExtendParams());
    }
    /**
     * Converts any ralsatec RoleInfo to this type. Null maps to null. An object that is already
     * this type is returned as is rather than wrapped again, so delegates never nest and the
     * caller keeps the same instance.
     */
    public static RoleInfo adapter(com.ralsatec.bean.RoleInfo roleInfo) {
        if (roleInfo == null) {
            return null;
        }
        if (roleInfo instanceof RoleInfo) {
            return (RoleInfo)roleInfo;
        }
        return new RoleInfo(roleInfo);
    }

    /**
     * The value is fetched on every call rather than cached. For example, with w = adapter(src), a
     * later src.setRoleId("r2") makes w.getRoleId() return "r2" at once. With new RoleInfo() it
     * returns whatever super.setRoleId last stored.
     */
    @Override
    public String getRoleId() {
        if (delegate != null) {
            return delegate.getRoleId();
        }
        return super.getRoleId();
    }

    /**
     * The branch is picked per call, but since the delegate is fixed, a given object always takes
     * the same one. A wrapper's inherited roleId is never written, neither here nor by the
     * constructor.
     */
    @Override
    public void setRoleId(String roleId) {
        if (delegate != null) {
            delegate.setRoleId(roleId);
        } else {
            super.setRoleId(roleId);
        }
    }

    /**
     * Any superclass method that reads the inherited fields directly, rather than through these
     * overridden accessors, sees the defaults on a wrapper, not the delegate's values.
     */
    @Override
    public String getRoleName() {
        if (delegate != null) {
            return delegate.getRoleName();
        }
        return super.getRoleName();
    }

    @Override
    public void setRoleName(String roleName) {
        if (delegate != null) {
            delegate.setRoleName(roleName);
        } else {
            super.setRoleName(roleName);
        }
    }

    @Override
    public String getServerId() {
        if (delegate != null) {
            return delegate.getServerId();
        }
        return super.getServerId();
    }

    @Override
    public void setServerId(String serverId) {
        if (delegate != null) {
            delegate.setServerId(serverId);
        } else {
            super.setServerId(serverId);
        }
    }

    @Override
    public String getServerName() {
        if (delegate != null) {
            return delegate.getServerName();
        }
        return super.getServerName();
    }

    @Override
    public void setServerName(String serverName) {
        if (delegate != null) {
            delegate.setServerName(serverName);
        } else {
            super.setServerName(serverName);
        }
    }

    @Override
    public String getRoleLevel() {
        if (delegate != null) {
            return delegate.getRoleLevel();
        }
        return super.getRoleLevel();
    }

    @Override
    public void setRoleLevel(String roleLevel) {
        if (delegate != null) {
            delegate.setRoleLevel(roleLevel);
        } else {
            super.setRoleLevel(roleLevel);
        }
    }

    @Override
    public String getVipLevel() {
        if (delegate != null) {
            return delegate.getVipLevel();
        }
        return super.getVipLevel();
    }

    @Override
    public void setVipLevel(String vipLevel) {
        if (delegate != null) {
            delegate.setVipLevel(vipLevel);
        } else {
            super.setVipLevel(vipLevel);
        }
    }

    @Override
    public String getRoleBalance() {
        if (delegate != null) {
            return delegate.getRoleBalance();
        }
        return super.getRoleBalance();
    }

    @Override
    public void setRoleBalance(String roleBalance) {
        if (delegate != null) {
            delegate.setRoleBalance(roleBalance);
        } else {
            super.setRoleBalance(roleBalance);
        }
    }

    @Override
    public String getPartyName() {
        if (delegate != null) {
            return delegate.getPartyName();
        }
        return super.getPartyName();
    }

    @Override
    public void setPartyName(String partyName) {
        if (delegate != null) {
            delegate.setPartyName(partyName);
        } else {
            super.setPartyName(partyName);
        }
    }

    /**
     * Primitive long, so a wrapper reports whatever the delegate holds, and a standalone object
     * reports the superclass field.
     */
    @Override
    public long getBalanceLevelOne() {
        if (delegate != null) {
            return delegate.getBalanceLevelOne();
        }
        return super.getBalanceLevelOne();
    }

    @Override
    public void setBalanceLevelOne(long balanceLevelOne) {
        if (delegate != null) {
            delegate.setBalanceLevelOne(balanceLevelOne);
        } else {
            super.setBalanceLevelOne(balanceLevelOne);
        }
    }

    @Override
    public long getBalanceLevelTwo() {
        if (delegate != null) {
            return delegate.getBalanceLevelTwo();
        }
        return super.getBalanceLevelTwo();
    }

    @Override
    public void setBalanceLevelTwo(long balanceLevelTwo) {
        if (delegate != null) {
            delegate.setBalanceLevelTwo(balanceLevelTwo);
        } else {
            super.setBalanceLevelTwo(balanceLevelTwo);
        }
    }

    /**
     * sumPay is an int here while the balance levels are long; the type follows the superclass
     * signature, so widening it would break the override.
     */
    @Override
    public int getSumPay() {
        if (delegate != null) {
            return delegate.getSumPay();
        }
        return super.getSumPay();
    }

    @Override
    public void setSumPay(int sumPay) {
        if (delegate != null) {
            delegate.setSumPay(sumPay);
        } else {
            super.setSumPay(sumPay);
        }
    }

    @Override
    public String getRoleCreateTime() {
        if (delegate != null) {
            return delegate.getRoleCreateTime();
        }
        return super.getRoleCreateTime();
    }

    @Override
    public void setRoleCreateTime(String roleCreateTime) {
        if (delegate != null) {
            delegate.setRoleCreateTime(roleCreateTime);
        } else {
            super.setRoleCreateTime(roleCreateTime);
        }
    }

    @Override
    public String getPartyId() {
        if (delegate != null) {
            return delegate.getPartyId();
        }
        return super.getPartyId();
    }

    @Override
    public void setPartyId(String partyId) {
        if (delegate != null) {
            delegate.setPartyId(partyId);
        } else {
            super.setPartyId(partyId);
        }
    }

    @Override
    public String getRoleGender() {
        if (delegate != null) {
            return delegate.getRoleGender();
        }
        return super.getRoleGender();
    }

    @Override
    public void setRoleGender(String roleGender) {
        if (delegate != null) {
            delegate.setRoleGender(roleGender);
        } else {
            super.setRoleGender(roleGender);
        }
    }

    /**
     * Same pattern: a delegate-backed object forwards the read, a standalone one uses the
     * inherited field.
     */
    @Override
    public String getRolePower() {
        if (delegate != null) {
            return delegate.getRolePower();
        }
        return super.getRolePower();
    }

    @Override
    public void setRolePower(String rolePower) {
        if (delegate != null) {
            delegate.setRolePower(rolePower);
        } else {
            super.setRolePower(rolePower);
        }
    }

    @Override
    public String getPartyRoleId() {
        if (delegate != null) {
            return delegate.getPartyRoleId();
        }
        return super.getPartyRoleId();
    }

    @Override
    public void setPartyRoleId(String partyRoleId) {
        if (delegate != null) {
            delegate.setPartyRoleId(partyRoleId);
        } else {
            super.setPartyRoleId(partyRoleId);
        }
    }

    @Override
    public String getPartyRoleName() {
        if (delegate != null) {
            return delegate.getPartyRoleName();
        }
        return super.getPartyRoleName();
    }

    @Override
    public void setPartyRoleName(String partyRoleName) {
        if (delegate != null) {
            delegate.setPartyRoleName(partyRoleName);
        } else {
            super.setPartyRoleName(partyRoleName);
        }
    }

    /**
     * Profession id and profession are separate properties with separate accessors; setting one
     * does not touch the other on either branch.
     */
    @Override
    public String getProfessionId() {
        if (delegate != null) {
            return delegate.getProfessionId();
        }
        return super.getProfessionId();
    }

    @Override
    public void setProfessionId(String professionId) {
        if (delegate != null) {
            delegate.setProfessionId(professionId);
        } else {
            super.setProfessionId(professionId);
        }
    }

    @Override
    public String getProfession() {
        if (delegate != null) {
            return delegate.getProfession();
        }
        return super.getProfession();
    }

    @Override
    public void setProfession(String profession) {
        if (delegate != null) {
            delegate.setProfession(profession);
        } else {
            super.setProfession(profession);
        }
    }

    /**
     * Friend list is a plain String here; this class does not parse or split it.
     */
    @Override
    public String getFriendList() {
        if (delegate != null) {
            return delegate.getFriendList();
        }
        return super.getFriendList();
    }

    @Override
    public void setFriendList(String friendList) {
        if (delegate != null) {
            delegate.setFriendList(friendList);
        } else {
            super.setFriendList(friendList);
        }
    }

    /**
     * Returns the map object reported by the delegate or superclass without wrapping it. Whether
     * it is shared with the wrapped object depends on the ralsatec getter.
     */
    @Override
    public HashMap<String, String> getExtendParams() {
        if (delegate != null) {
            return delegate.getExtendParams();
        }
        return super.getExtendParams();
    }

    /**
     * The caller's map reference is handed on unchanged in both branches. Later changes the caller
     * makes to that map are therefore not isolated by this class.
     */
    @Override
    public void setExtendParams(HashMap<String, String> extendParams) {
        if (delegate != null) {
            delegate.setExtendParams(extendParams);
        } else {
            super.setExtendParams(extendParams);
        }
    }
}
