/*
 * Success carries nothing; failure carries only a message.
 */
package com.ralsatec.listener;

/**
 * The game hears the result of exit here.
 */
public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
