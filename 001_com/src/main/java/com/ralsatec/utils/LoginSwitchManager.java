/*
 * Stores the server's login switch from init as a boolean preference.
 */
package com.ralsatec.utils;

import android.content.Context;

/**
 * Keeps the server's login switch (sw_login) from init.
 */
public class LoginSwitchManager {
    private static final LoginSwitchManager instance = new LoginSwitchManager();

    public static LoginSwitchManager getInstance() {
        return instance;
    }

    public void setSwitch(Context context, Boolean on) {
        // A null switch is stored as false, and only Boolean.TRUE stores true.
        PrefUtils.put(context, "hu_sw_login", Boolean.TRUE.equals(on));
    }
}
