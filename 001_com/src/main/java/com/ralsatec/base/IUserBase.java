/*
 * Defines the account calls that RalsaTec makes on the channel for login, logout and role reports.
 */
package com.ralsatec.base;

import android.app.Activity;
import com.ralsatec.bean.RoleInfo;

/**
 * The channel's account calls.
 */
public interface IUserBase {
    void login(Activity activity);

    void logout(Activity activity);

    /**
     * type is 1 for entering the game, 2 for a new role and 3 for a level-up, as RalsaTec sends
     * it.
     */
    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type);

    String getChannelLoginParams();
}
