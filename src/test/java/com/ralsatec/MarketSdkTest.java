package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MarketSdkTest {

    @After
    public void tearDown() {
        Bundle on = new Bundle();
        on.putBoolean(MarketSdk.MARKET_LOGIN_SUCCESS, false);
        MarketSdk.getInstance().setDisableEvent(on);
    }

    private static List<String> sent() {
        return ShadowLog.getLogsForTag("DataSDK").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsAndPurchasesReachTheDataPlugin() {
        Bundle off = new Bundle();
        off.putBoolean(MarketSdk.MARKET_LOGIN_SUCCESS, true);
        MarketSdk.getInstance().setDisableEvent(off);

        MarketSdk.getInstance().sendEvent(MarketSdk.MARKET_LOGIN_SUCCESS, new Bundle());
        MarketSdk.getInstance().sendEvent(MarketSdk.MARKET_PAY_SUCCESS, new Bundle());
        MarketSdk.getInstance().logPurchase("USD", 4.99, "order-7");

        assertEquals(List.of("disabled market_login_success", "event market_pay_success Bundle[{}]",
                "purchase order=order-7 revenue=4.99 currency=USD"), sent());
    }

    @Test
    public void oneLinkLeadsBackIntoTheAppWithItsData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString(MarketSdk.DEEP_LINK_VALUE, "event-5");
        List<String> got = new ArrayList<>();
        MarketSdk.getInstance().getAppsflyerOneLinkUrl(activity, params, new OnResultListener() {
            public void onSuccess(String url) {
                got.add(url);
            }

            public void onError(String msg) {
                got.add("error " + msg);
            }
        });
        MarketSdk.getInstance().setProxyAppsFlyerConversionListener(new OnProxyAppsFlyerConversionListener() {
            public void onConversionDataSuccess(Map<String, Object> data) {
            }

            public void onConversionDataFail(String error) {
            }

            public void onAppOpenAttribution(Map<String, String> data) {
                got.add("open " + data);
            }

            public void onAttributionFailure(String error) {
                got.add("failure " + error);
            }
        });

        Activity opened = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(got.get(0)))).setup().get();
        Bundle data = MarketSdk.getInstance().getAppsflyerOneLinkData(opened);

        assertEquals("event-5", data.getString(MarketSdk.DEEP_LINK_VALUE));
        assertEquals("open {deep_link_value=event-5}", got.get(1));
        assertTrue(MarketSdk.getInstance().getAppsflyerUID(activity).contains("-"));
    }
}
