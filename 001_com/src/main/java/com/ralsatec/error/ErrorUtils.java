/*
 * Writes a non-null throwable to the Android error log under one fixed tag; null input does
 * nothing.
 */
package com.ralsatec.error;

import android.util.Log;

/**
 * Logs a caught throwable with its stack trace; never throws.
 */
public class ErrorUtils {
    private static final String TAG = "frameLib.error";

    public static void printExceptionInfo(Throwable throwable) {
        if (throwable != null) {
            // String.valueOf turns a null message into the text "null".
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
