/*
 * Both outcomes carry the same int code and message pair.
 */
package com.ralsatec.listener;

/**
 * A result with a code and a message.
 */
public interface ICommonListener {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
