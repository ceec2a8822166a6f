/*
 * Facade for marketing and attribution calls, with each method forwarding to MarketUtil's
 * singleton, which does the actual work. The event and purchase methods also write a debug log
 * line under frameLib.MarketSdk before forwarding. The string constants name market event keys and
 * deep-link fields for callers to use; nothing in this class reads them. The version methods read
 * BuildInfo instead of MarketUtil.
 */
package com.ralsatec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.core.BuildInfo;
import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.MarketUtil;

public class MarketSdk {

    public static final String MARKET_ALL = "market_all";
    public static final String MARKET_REGISTER_SUCCESS = "market_register_success";
    public static final String MARKET_LOGIN_SUCCESS = "market_login_success";
    public static final String MARKET_LOGIN_FAILED = "market_login_failed";
    public static final String MARKET_LOGIN_CANCEL = "market_login_cancel";
    public static final String MARKET_LOGOUT_SUCCESS = "market_logout_success";
    public static final String MARKET_PAY_SUCCESS = "market_pay_success";
    public static final String MARKET_PAY_FAILED = "market_pay_failed";
    public static final String MARKET_PAY_CANCEL = "market_pay_cancel";
    public static final String MARKET_BEFORE_PAY = "market_before_pay";

    public static final String DEEP_LINK_VALUE = "deep_link_value";
    public static final String DEEP_LINK_SUB1 = "deep_link_sub1";
    public static final String DEEP_LINK_SUB2 = "deep_link_sub2";

    private static final String logTag = "frameLib.MarketSdk";
    /**
     * Lazily created singleton, guarded by the same double-checked locking pattern as the other
     * SDK entry points.
     */
    private static volatile MarketSdk instance;

    private MarketSdk() {

    }

    public static MarketSdk getInstance() {
        if (instance == null) {
            synchronized (MarketSdk.class) {
                if (instance == null) {
                    instance = new MarketSdk();
                }
            }
        }
        return instance;
    }

    public void setDisableEvent(Bundle info) {
        Log.d(logTag, "setDisableEvent...");
        MarketUtil.getInstance().setDisableEvent(info);
    }

    public void sendEvent(int eventID, Bundle dataMap) {
        Log.d(logTag, "sendEvent...eventId:" + eventID);
        MarketUtil.getInstance().sendEventById(eventID, dataMap);
    }

    /**
     * Logs the token with the same "customEvent" label as the named-event overload, so log lines
     * alone do not tell Adjust tokens apart from event names.
     */
    public void sendAdjustEvent(String eventToken, Bundle info) {
        Log.d(logTag, "sendEvent...customEvent:" + eventToken);
        MarketUtil.getInstance().sendAdjustEvent(eventToken, info);
    }

    /**
     * The first argument chooses the path: an int ID goes to sendEventById, while a String name
     * goes to MarketUtil.sendEvent.
     */
    public void sendEvent(String eventName, Bundle dataMap) {
        Log.d(logTag, "sendEvent...customEvent:" + eventName);
        MarketUtil.getInstance().sendEvent(eventName, dataMap);
    }

    public void logPurchase(String currency, double price, String orderId) {
        Log.d(logTag, "logPurchase...:" + currency + "," + price + "," + orderId);
        // Argument order is reversed when forwarding: callers give currency, price, orderId, while
        // MarketUtil.logPurchase takes orderId, price, currency.
        MarketUtil.getInstance().logPurchase(orderId, price, currency);
    }

    public Bundle getAppsflyerOneLinkData(Activity activity) {
        return MarketUtil.getInstance().getAppsflyerOneLinkData(activity);
    }

    public String getAppsflyerUID(Activity activity) {
        return MarketUtil.getInstance().getAppsflyerUID(activity);
    }

    public void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener proxyAppsFlyerListener) {
        MarketUtil.getInstance().setProxyAppsFlyerConversionListener(proxyAppsFlyerListener);
    }

    /**
     * No return value; the generated link, or a failure, arrives later through resultListener.
     */
    public void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, OnResultListener resultListener) {
        MarketUtil.getInstance().getAppsflyerOneLinkUrl(activity, bundle, resultListener);
    }

    public String getVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    public int getVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    /**
     * Example: a version name of 1.0.3 and a version code of 103 give "1.0.3_103_" followed by
     * BuildInfo.BUILD_DATE.
     */
    public String getVersionDesc() {
        return getVersionName() + "_" + getVersionCode() +  "_" + BuildInfo.BUILD_DATE;
    }
}
