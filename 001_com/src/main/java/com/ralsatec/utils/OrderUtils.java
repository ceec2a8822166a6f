/*
 * Replaces a NaN amount and a NaN price on an order with 0 before payment, changing the order in
 * place.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.OrderInfo;

/**
 * Readies an order that came from the remote side for the channel's pay.
 */
public class OrderUtils {

    /**
     * A null order is ignored. The remote payload reads an absent amount or price as NaN; they
     * become 0, as on an order whose amount or price was never set.
     */
    public static void prepare(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        // NaN never equals itself, so an == check would miss it and isNaN is needed.
        if (Double.isNaN(orderInfo.getAmount())) {
            orderInfo.setAmount(0);
        }
        if (Double.isNaN(orderInfo.getPrice())) {
            orderInfo.setPrice(0);
        }
    }
}
