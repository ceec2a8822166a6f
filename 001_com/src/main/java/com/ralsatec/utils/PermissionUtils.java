/*
 * Checks whether a named permission is granted to the calling app's own package, answering false
 * instead of throwing when the package manager call fails.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {


    public static boolean hasPermission(final Context context, final String name) {
        try {
            return context.getPackageManager().checkPermission(name, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
