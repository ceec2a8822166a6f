/*
 * Every outcome names the game's order id; success adds the SDK order id and extra params, and
 * failure adds a message.
 */
package com.ralsatec.listener;

/**
 * The game hears the result of a payment here.
 */
public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
