package com.hu.plugin.ai.help;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the AIHelp customer-support plugin (AIHelp's SDK and its service can't be had
 * here): the members the SDK calls. Opening support logs the conversation with the user the
 * plugin was last told of, where AIHelp would show its page.
 */
public class AIHelpSdk {
    private static final String TAG = "AIHelpSdk";
    private static String userId = "";
    private static JSONObject userInfo = new JSONObject();

    public static void updateUserInfo(String id, JSONObject info) {
        userId = id == null ? "" : id;
        userInfo = info == null ? new JSONObject() : info;
    }

    public static boolean showBotSupport() {
        Log.d(TAG, "bot support for " + userId + " " + userInfo);
        return true;
    }

    public static boolean showManualSupport() {
        Log.d(TAG, "manual support for " + userId + " " + userInfo);
        return true;
    }
}
