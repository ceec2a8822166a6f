/*
 * Sends one market event and one purchase through MarketSdk and reads back the DataSDK log tag,
 * expecting exactly those two messages, in order, with the bundle, order ID, revenue and currency
 * rendered as shown.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MarketSdkTest {

    private static List<String> sent() {
        return ShadowLog.getLogsForTag("DataSDK").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsAndPurchasesReachTheDataPlugin() {
        MarketSdk.getInstance().sendEvent(MarketSdk.MARKET_PAY_SUCCESS, new Bundle());
        MarketSdk.getInstance().logPurchase("USD", 4.99, "order-7");

        assertEquals(List.of("event market_pay_success Bundle[{}]", "purchase order=order-7 revenue=4.99 currency=USD"), sent());
    }
}
