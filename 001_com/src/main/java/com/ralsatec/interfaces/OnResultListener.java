/*
 * Success carries the string result; failure carries only a message.
 */
package com.ralsatec.interfaces;

/**
 * A string result or an error message.
 */
public interface OnResultListener {
    void onSuccess(String result);

    void onError(String msg);
}
