/*
 * Both outcomes name the order and pay ids; success adds a key, and failure adds an int code.
 */
package com.ralsatec.listener;

/**
 * The result of one check of an order's payment.
 */
public interface ISinglePayListener {
    void onSuccess(String orderId, String payId, String key);

    void onFailed(String orderId, String payId, int code);
}
