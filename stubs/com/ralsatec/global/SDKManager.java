package com.ralsatec.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsatec.global.listener.IResultListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the global channel SDK's manager (that SDK, with Google Play services and the
 * Facebook and Twitter apps behind it, can't be had here): the members the SDK and the sample
 * channel call. Ids are derived from the device's ANDROID_ID (none without one); shares go to
 * Twitter's public web intents or the system share sheet; the install referrer is read from the
 * Facebook app's provider when that app is there.
 */
public class SDKManager {

    private static String idOf(Context context, String scope) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? ""
                : UUID.nameUUIDFromBytes((scope + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void getDeviceID(Context context, IResultListener listener) {
        listener.onRet(idOf(context, "global"));
    }

    public static String getGAID(Context context) {
        return idOf(context, "gaid");
    }

    /**
     * One id for the apps of one developer: the package name's owner part is the scope.
     */
    public static String getAppSetId(Context context) {
        String packageName = context.getPackageName();
        return idOf(context, packageName.substring(0, Math.max(0, packageName.lastIndexOf('.'))));
    }

    public static String getFacebookInstallReferer(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            if (appId == null) {
                return "";
            }
            Uri uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + appId);
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"install_referrer"}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The language of the SDK's own pages, kept for the next start.
     */
    public static void changeLanguage(Context context, int language) {
        context.getSharedPreferences("ralsatec_global", Context.MODE_PRIVATE).edit().putInt("language", language).apply();
    }

    public static void shareText2Tweets(Activity activity, String text) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
    }

    public static void shareText2TwitterFriends(Activity activity, String text) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/messages/compose?text=" + Uri.encode(text))));
    }

    public static void shareImage2Tweets(Activity activity, String text, String imageUri) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri)).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }

    public static void shareImage2TwitterFriends(Activity activity, String imageUri) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
