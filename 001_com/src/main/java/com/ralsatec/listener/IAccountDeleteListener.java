/*
 * Neither callback carries data: the deletion either succeeded or was cancelled.
 */
package com.ralsatec.listener;

/**
 * The game hears whether the account was deleted.
 */
public interface IAccountDeleteListener {
    void onSuccess();

    void onCancel();
}
