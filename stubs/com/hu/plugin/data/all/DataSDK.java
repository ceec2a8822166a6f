package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ultra.market.third.interfaces.OnProxyAppsFlyerConversionListener;
import com.ultra.market.third.interfaces.OnResultListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the data (marketing attribution) plugin (AppsFlyer and Adjust can't be had here):
 * the members the SDK calls. Events and purchases are logged under the tag "DataSDK" instead of
 * being sent, unless disabled; one-links are links back into the app, and the attribution of an
 * app open is the one-link data the app was opened with.
 */
public class DataSDK {
    private static final String TAG = "DataSDK";
    private static final Set<String> disabled = new HashSet<>();
    private static OnProxyAppsFlyerConversionListener conversionListener;

    /**
     * Each key set to true turns that event name off; "market_all" turns every event off.
     */
    public static void setDisableEvent(Bundle info) {
        for (String key : info.keySet()) {
            if (info.getBoolean(key)) {
                disabled.add(key);
            } else {
                disabled.remove(key);
            }
        }
    }

    private static void send(String name, Bundle info) {
        if (disabled.contains(name) || disabled.contains("market_all")) {
            Log.d(TAG, "disabled " + name);
            return;
        }
        Log.d(TAG, "event " + name + " " + (info == null ? "{}" : info.toString()));
    }

    public static void sendEvent(String name, Bundle info) {
        send(name, info);
    }

    public static void sendEvent(int id, Bundle info) {
        send(String.valueOf(id), info);
    }

    public static void sendAdjustEvent(String token, Bundle info) {
        send("adjust:" + token, info);
    }

    public static void logPurchase(String orderId, Double revenue, String currency) {
        Log.d(TAG, "purchase order=" + orderId + " revenue=" + revenue + " currency=" + currency);
    }

    public static String getAppsflyerUID(Activity activity) throws PackageManager.NameNotFoundException {
        long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        return installed + "-" + Math.abs(activity.getPackageName().hashCode());
    }

    /**
     * The parameters of the one-link the activity was opened with, or null when it was opened
     * without one; the conversion listener hears the same.
     */
    public static Bundle getAppsflyerOneLinkData(Activity activity) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (link == null || !"onelink".equals(link.getHost())) {
            if (conversionListener != null) {
                conversionListener.onAttributionFailure("opened without a one-link");
            }
            return null;
        }
        Bundle data = new Bundle();
        Map<String, String> map = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            data.putString(name, link.getQueryParameter(name));
            map.put(name, link.getQueryParameter(name));
        }
        if (conversionListener != null) {
            conversionListener.onAppOpenAttribution(map);
        }
        return data;
    }

    public static void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    /**
     * A link that opens this app with the bundle's values as its parameters.
     */
    public static void getAppsflyerOneLinkUrl(Activity activity, Bundle bundle, OnResultListener listener) {
        if (bundle == null || bundle.isEmpty()) {
            listener.onError("no link parameters");
            return;
        }
        Uri.Builder link = new Uri.Builder().scheme(activity.getPackageName()).authority("onelink");
        for (String key : bundle.keySet()) {
            link.appendQueryParameter(key, String.valueOf(bundle.get(key)));
        }
        listener.onSuccess(link.build().toString());
    }
}
