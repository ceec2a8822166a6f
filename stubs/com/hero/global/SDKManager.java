package com.hero.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the global SDK's Facebook sharing under its older package name (that SDK and the
 * Facebook app can't be had here): the members the SDK calls. A link goes to Facebook's public
 * web share dialog; a photo is stored in the gallery and handed to the system share sheet. The
 * last argument is the share callback, which the SDK passes as null.
 */
public class SDKManager {

    public static void openFBShareLink(Activity activity, String url, String title, String imageUrl, String text, Object callback) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url) + "&quote=" + Uri.encode(text))));
    }

    public static void openFBSharePhoto(Activity activity, Bitmap photo, Object callback) {
        String stored = MediaStore.Images.Media.insertImage(activity.getContentResolver(), photo, null, null);
        if (stored == null) {
            throw new IllegalStateException("the photo could not be stored");
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
