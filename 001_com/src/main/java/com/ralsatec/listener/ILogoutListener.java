/*
 * Only failure carries data, a message; success carries none.
 */
package com.ralsatec.listener;

/**
 * The game hears the result of logout here.
 */
public interface ILogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
