/*
 * Opens a URL with an ACTION_VIEW intent, leaving the choice of app to the system. Errors are
 * logged and swallowed, so callers never see an exception. openFacebookUrl tries a Facebook app
 * link first and falls back to the plain URL.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UrlJumper {
    private final static String TAG = "Jump_App_Utils";

    /**
     * 打开URL
     */
    public static void openUrl(Activity activity, String url) {
        try {
            // null or "" is logged and ignored; any other string is parsed as is.
            if (url == null || url.isEmpty()) {
                Log.d(TAG, "url is null or empty.");
                return;
            }
            Log.d(TAG, "url:" + url);
            openUri(activity, url);

        } catch (Exception ex){
            Log.d(TAG, "jump url is error");
        }
    }

    /**
     * 特殊处理FB
     */
    private static void openFacebookUrl(Activity activity, String url){
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            try {
                // The page URL is appended after href= unencoded; if no app handles the fb scheme,
                // startActivity throws and the same intent is retried with the plain URL.
                intent.setData(Uri.parse("fb://facewebmodal/f?href=" + url));
                activity.startActivity(intent);
            } catch (Exception ex){
                Log.d(TAG, "special deal facebook url error");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (Exception ex){
            Log.d(TAG, "jump to facebook error");
            ex.printStackTrace();
        }
    }

    private static void openUri(Activity activity, String url){
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the target activity start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex){
            Log.d(TAG, "jump to uri error");
            ex.printStackTrace();
        }
    }
}
