/*
 * Opens a link from an incoming URI in an outside browser. handle takes the "path" query value,
 * unpacks it with decodeUrlPath and starts a browsable ACTION_VIEW intent. Any failure is logged,
 * and then no activity starts.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class SchemeHandler {

    public static void handle(Activity activity, Uri uri) {
        try {
            String path = uri.getQueryParameter("path");
            String targetUrl = decodeUrlPath(path);
            Log.d("framelib", "ExternalBrowser path:" + targetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the choice to any activity that accepts
            // ACTION_VIEW in the browsable category.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivityForResult(intent, 10003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decodeUrlPath(String path) {
        String encodedUrl = path;
        try {
            // URLDecoder also turns '+' into a space, so a Base64 '+' must arrive as %2B to
            // survive this step.
            encodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
            byte[] decode = Base64.decode(encodedUrl, Base64.NO_WRAP);
            encodedUrl = new String(decode, StandardCharsets.UTF_8);
            encodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Only an encoding failure gives "". Bad Base64 throws IllegalArgumentException out of
            // this method, which handle catches.
            encodedUrl = "";
        }
        return encodedUrl;
    }
}
