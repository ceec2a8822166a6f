/*
 * Normalises role fields so that blank values become fixed placeholders, and chooses between a
 * caller's value and the one held by SdkConfig.
 */
package com.ralsatec.utils;

import android.text.TextUtils;

import com.ralsatec.bean.RoleInfo;

/**
 * Fills in default role info values and resolves values against the SDK config.
 */
public class RoleInfoFormatter {

    private static final String DEFAULT_SERVER_ID = "10000";
    private static final String DEFAULT_SERVER_NAME = "noServer";
    private static final String DEFAULT_ROLE_NAME = "noRoleName";
    private static final String DEFAULT_ROLE_ID = "1";
    private static final String DEFAULT_ROLE_LEVEL = "0";
    private static final String DEFAULT_ROLE_BALANCE = "0";
    private static final String DEFAULT_VIP_LEVEL = "0";

    /**
     * Rewrites each of the seven fields in place through its matching OrDefault helper. A null
     * roleInfo is left untouched.
     */
    public static void applyDefaults(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        roleInfo.setServerId(serverIdOrDefault(roleInfo.getServerId()));
        roleInfo.setServerName(serverNameOrDefault(roleInfo.getServerName()));
        roleInfo.setRoleName(roleNameOrDefault(roleInfo.getRoleName()));
        roleInfo.setRoleId(roleIdOrDefault(roleInfo.getRoleId()));
        roleInfo.setRoleBalance(roleBalanceOrDefault(roleInfo.getRoleBalance()));
        roleInfo.setVipLevel(vipLevelOrDefault(roleInfo.getVipLevel()));
        roleInfo.setRoleLevel(roleLevelOrDefault(roleInfo.getRoleLevel()));
    }

    /**
     * Treats null, empty and the literal text null in any letter case as missing. For example,
     * NULL and "" both become 10000, while " " is kept because it is not empty.
     */
    public static String serverIdOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_SERVER_ID : v;
    }

    public static String serverNameOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_SERVER_NAME : v;
    }

    public static String roleNameOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_ROLE_NAME : v;
    }

    public static String roleIdOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_ROLE_ID : v;
    }

    public static String roleBalanceOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_ROLE_BALANCE : v;
    }

    public static String vipLevelOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_VIP_LEVEL : v;
    }

    public static String roleLevelOrDefault(String v) {
        return (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) ? DEFAULT_ROLE_LEVEL : v;
    }

    /**
     * If the config value is empty, the input wins even when it is also empty. If the input is
     * empty, the config wins. If both are set, the input wins only in MODE_INPUT_FIRST. For
     * example, input s2 with config s1 in any other mode gives s1.
     */
    public static String resolveServerId(String serverId) {
        String configServerId = SdkConfig.getInstance().getServerId();
        if (TextUtils.isEmpty(configServerId)) {
            return serverId;
        }
        if (TextUtils.isEmpty(serverId)) {
            return configServerId;
        }
        if (SdkConfig.getInstance().getMode() == SdkConstants.MODE_INPUT_FIRST) {
            return serverId;
        }
        return configServerId;
    }

    /**
     * Uses the same precedence as resolveServerId. Neither method checks for the literal text
     * null, so in MODE_INPUT_FIRST an input of "null" beats a configured name.
     */
    public static String resolveRoleName(String roleName) {
        String configRoleName = SdkConfig.getInstance().getRoleName();
        if (TextUtils.isEmpty(configRoleName)) {
            return roleName;
        }
        if (TextUtils.isEmpty(roleName)) {
            return configRoleName;
        }
        if (SdkConfig.getInstance().getMode() == SdkConstants.MODE_INPUT_FIRST) {
            return roleName;
        }
        return configRoleName;
    }
}
