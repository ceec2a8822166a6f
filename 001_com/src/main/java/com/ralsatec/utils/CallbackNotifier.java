/*
 * Records SDK lifecycle events (init, login, pay, logout, exit) as small JSON records written to a
 * shared directory on external storage. Each notify method builds {"action": name, "info":
 * {status, optional uid, timestamp}} and passes the string to PathManager.saveToSysDir, using the
 * activity held by SdkManager to get the PathManager singleton. The five methods differ only in
 * the action string, and the status is whatever text the caller passes.
 */
package com.ralsatec.utils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackNotifier {

    /**
     * Status and action texts that callers may pass as result; the two success constants hold the
     * same text.
     */
    public static final String STATUS_CANCEL = "cancel";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_SUCCESS_ALT = "success";
    public static final String INVOKE_ACTION = "invoke";

    public static void notifyInit(String result) {
        try {
            // The activity only matters on the first PathManager.getInstance call, because the
            // singleton keeps the activity it was created with.
            Activity activity = SdkManager.getInstance().getActivity();
            JSONObject outer = new JSONObject();
            outer.put("action", "init");

            JSONObject inner = new JSONObject();
            inner.put("status", result);
            // uid is added only when a user is known, so notifyPay("cancel") before login yields
            // an action of pay with info holding only status cancel and the timestamp.
            if (SdkManager.getInstance().getUserInfo() != null) {
                inner.put("uid", SdkManager.getInstance().getUserInfo().getUid());
            }
            // Wall-clock milliseconds, so records can be ordered by time, though the order can
            // jump if the device clock is changed.
            inner.put("timestamp", System.currentTimeMillis());

            outer.put("info", inner);

            // A JSONException is swallowed, so nothing is written.
            PathManager.getInstance(activity).saveToSysDir(outer.toString());
        } catch (JSONException jsonException) {
        }
    }

    /**
     * Same record shape as notifyInit with action login; the write runs on the calling thread, and
     * saveToSysDir is synchronized, so concurrent notifications write one at a time.
     */
    public static void notifyLogin(String result) {
        try {
            Activity activity = SdkManager.getInstance().getActivity();
            JSONObject outer = new JSONObject();
            outer.put("action", "login");

            JSONObject inner = new JSONObject();
            inner.put("status", result);
            if (SdkManager.getInstance().getUserInfo() != null) {
                inner.put("uid", SdkManager.getInstance().getUserInfo().getUid());
            }
            inner.put("timestamp", System.currentTimeMillis());

            outer.put("info", inner);

            PathManager.getInstance(activity).saveToSysDir(outer.toString());
        } catch (JSONException jsonException) {
        }
    }

    /**
     * Same as notifyLogin with action pay.
     */
    public static void notifyPay(String result) {
        try {
            Activity activity = SdkManager.getInstance().getActivity();
            JSONObject outer = new JSONObject();
            outer.put("action", "pay");

            JSONObject inner = new JSONObject();
            inner.put("status", result);
            if (SdkManager.getInstance().getUserInfo() != null) {
                inner.put("uid", SdkManager.getInstance().getUserInfo().getUid());
            }
            inner.put("timestamp", System.currentTimeMillis());

            outer.put("info", inner);

            PathManager.getInstance(activity).saveToSysDir(outer.toString());
        } catch (JSONException jsonException) {
        }
    }

    /**
     * Same as notifyLogin with action logout.
     */
    public static void notifyLogout(String result) {
        try {
            Activity activity = SdkManager.getInstance().getActivity();
            JSONObject outer = new JSONObject();
            outer.put("action", "logout");

            JSONObject inner = new JSONObject();
            inner.put("status", result);
            if (SdkManager.getInstance().getUserInfo() != null) {
                inner.put("uid", SdkManager.getInstance().getUserInfo().getUid());
            }
            inner.put("timestamp", System.currentTimeMillis());

            outer.put("info", inner);

            PathManager.getInstance(activity).saveToSysDir(outer.toString());
        } catch (JSONException jsonException) {
        }
    }

    /**
     * Same as notifyLogin with action exit.
     */
    public static void notifyExit(String result) {
        try {
            Activity activity = SdkManager.getInstance().getActivity();
            JSONObject outer = new JSONObject();
            outer.put("action", "exit");

            JSONObject inner = new JSONObject();
            inner.put("status", result);
            if (SdkManager.getInstance().getUserInfo() != null) {
                inner.put("uid", SdkManager.getInstance().getUserInfo().getUid());
            }
            inner.put("timestamp", System.currentTimeMillis());

            outer.put("info", inner);

            PathManager.getInstance(activity).saveToSysDir(outer.toString());
        } catch (JSONException jsonException) {
        }
    }

}
