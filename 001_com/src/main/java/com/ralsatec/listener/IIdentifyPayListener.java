/*
 * Hands the game the pending pay listener, along with the order, the role, an extra string, and
 * the identification status code and text.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * The game decides how a payment that needs real-name identification goes on.
 */
public interface IIdentifyPayListener {
    void onResult(IPayListener listener, OrderInfo orderInfo, RoleInfo roleInfo, String extraStr, int idStat, String idStatMsg);
}
