/*
 * Shows a plain message dialog that names the role and its server, posted to the main thread
 * through AppUtils.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.ralsatec.bean.RoleInfo;

/**
 * Shows the role that the game entered or created.
 */
public class RoleDialogHelper {
    private static final RoleDialogHelper instance = new RoleDialogHelper();

    public static RoleDialogHelper getInstance() {
        return instance;
    }

    public void show(final Activity activity, final RoleInfo roleInfo) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The checks run inside the runnable because the activity may finish between the
                // call and the run. A missing role shows nothing.
                if (activity == null || activity.isFinishing() || roleInfo == null) {
                    return;
                }
                // The message puts the role name first and the server name in brackets after it,
                // as in "Knight (S1)", and a null name shows as "null". OK closes the dialog with
                // no listener.
                new AlertDialog.Builder(activity)
                        .setMessage(roleInfo.getRoleName() + " (" + roleInfo.getServerName() + ")")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
