/*
 * Resolves resource ids by name and type against the running app's package through getIdentifier,
 * and a name that does not resolve gives id 0.
 */
package com.ralsatec.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package. A string that is not a
 * resource name is its own text.
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getLayoutResId(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        // A null or empty name skips the lookup. For example, "Hello" with no string resource of
        // that name comes back unchanged as "Hello".
        int id = name == null || name.isEmpty() ? 0 : getId(context, name, "string");
        return id == 0 ? name : context.getString(id);
    }

    public static String getStringRes(Context context, String name) {
        return getString(context, name);
    }

    public static int getColor(Context context, String name) {
        // An unknown color name gives id 0, and getColor throws Resources.NotFoundException for
        // that id.
        return context.getResources().getColor(getId(context, name, "color"));
    }
}
