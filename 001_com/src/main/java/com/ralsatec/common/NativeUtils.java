/*
 * gpvk takes no input and always returns the empty string, the same value on every call.
 */
package com.ralsatec.common;

/**
 * The key material of an encrypted config asset. It comes from the SDK maker's native library,
 * which this build does not ship, so there is none: only plain XML config assets are read.
 */
public class NativeUtils {

    public static String gpvk() {
        return "";
    }
}
