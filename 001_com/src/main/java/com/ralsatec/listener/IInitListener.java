/*
 * A failed init gives only a message; success gives nothing.
 */
package com.ralsatec.listener;

/**
 * The game hears the result of init here.
 */
public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
