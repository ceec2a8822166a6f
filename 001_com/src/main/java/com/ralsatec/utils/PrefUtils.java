/*
 * Reads and writes the SDK's values in one private SharedPreferences file, and picks the typed
 * getter or putter by the runtime class of the value or the default. get and put must agree on a
 * key's type: a Boolean saved by put comes back only when get is given a Boolean default, and a
 * Double or any other object is saved as text and read back as a String. getValue, putValue,
 * getString and putString only forward to get and put.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. A value is read back as the type of its default; any other value is
 * stored as its text.
 */
public class PrefUtils {
    private static final String PREF_NAME = "ralsatec_sdk";

    private static SharedPreferences prefs(Context context) {
        // Android caches the SharedPreferences instance per file name, so repeated calls share one
        // object.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            // If the key holds another type, getBoolean throws ClassCastException, so the type of
            // the default has to match what was stored.
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, such as the Double 1.5, is passed as its text "1.5", and the result
        // is then a String even though the method returns Object.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes through putString(null), which Android treats as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background: a get right after it sees the new value in
        // memory, even before the file is written.
        editor.apply();
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // A String or null default always reaches the getString branch, so the cast holds;
        // getString itself throws if the key holds a value that is not a string.
        return (String) get(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }
}
