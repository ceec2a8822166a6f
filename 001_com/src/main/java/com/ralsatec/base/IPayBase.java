/*
 * Covers the channel's part of a payment.
 */
package com.ralsatec.base;

import android.app.Activity;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * The channel's pay calls.
 */
public interface IPayBase {
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    /**
     * RalsaTec.pay sends this string to the server with the SDK order request.
     */
    String getChannelPayParams();
}
