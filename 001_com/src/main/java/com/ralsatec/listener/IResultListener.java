/*
 * The one callback gives every outcome as a single string.
 */
package com.ralsatec.listener;

/**
 * A result as one string.
 */
public interface IResultListener {
    void onRet(String result);
}
