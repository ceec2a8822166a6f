/*
 * Routes share requests by platform code. 30002 goes to the Facebook share, 30003 and 30004 go to
 * the two Twitter shares, and any other code is passed to a plugin share SDK loaded by reflection.
 * Each local share either shares text or, for image shares, decodes the image file to a bitmap
 * first, and calls the platform SDK by reflection. The callback reports success once that call
 * returns without throwing, and any exception becomes a "share failed." report plus a logged
 * error. A single lazily created instance carries no state.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IShareListener;

import java.lang.reflect.Method;

public class ShareUtil {
    private static final String TAG = "frameLib.ShareUtil";
    private static volatile ShareUtil instance;

    private ShareUtil() {
    }

    /**
     * Double-checked lazy singleton; volatile on instance makes the unlocked null check see a
     * fully built object.
     */
    public static ShareUtil getInstance() {
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 通用的分享方法
     *
     * @param currentActivity 当前的Activity
     */
    public void share(Activity currentActivity, int platform, ShareInfo shareInfo, IShareListener callback) {
        // Exceptions here, such as a missing plugin class, are only logged. The callback is not
        // told, unlike in the three platform methods.
        try {
            switch (platform) {
                case 30002:
                    Log.d(TAG, "share to facebook");
                    shareToFacebook(currentActivity, shareInfo, callback);
                    break;
                case 30003:
                    Log.d(TAG, "share to twitter");
                    shareToTwitterFriends(currentActivity, shareInfo, callback);
                    break;
                case 30004:
                    Log.d(TAG, "share to twitter");
                    shareToTweets(currentActivity, shareInfo, callback);
                    break;
                default:
                    // The plugin receives the original platform code and callback, and reports
                    // results itself.
                    Class<?> clazz = Class.forName("com.hu.plugin.share.all.ShareSDK");
                    if (clazz != null) {
                        Method shareMethod = clazz.getDeclaredMethod("share", Activity.class, int.class, ShareInfo.class, IShareListener.class);
                        shareMethod.invoke(clazz, currentActivity, platform, shareInfo, callback);
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * 推特好友分享
     */
    public void shareToTwitterFriends(Activity currentActivity, ShareInfo shareInfo, IShareListener callback) {
        // Every callback carries 30003, the code that routes here. A null shareInfo throws and is
        // reported as failure.
        try {
            int type = shareInfo.getType();
            if (type == ShareInfo.TYPE_IMAGE) {
                Log.d(TAG, "share to twitter friends");
                // A missing path and an undecodable file are reported separately and stop before
                // any SDK call.
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if (callback != null) {
                        callback.onShareFailed(30003, "image path is empty.");
                    }
                    return;
                }
                Bitmap icon = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if (icon == null) {
                    Log.d(TAG, "bitmap is null");
                    if (callback != null) {
                        callback.onShareFailed(30003, "image bitmap not get.");
                    }
                    return;
                }
                // Twitter gets an image URI string, so the bitmap is first saved to the media
                // store. If no path comes back, the exception that follows is reported as a share
                // failure.
                String path = MediaStore.Images.Media.insertImage(currentActivity.getContentResolver(), icon, null, null);
                Uri imageUri = Uri.parse(path);

                ReflectionBridge.of("com.ralsatec.global.SDKManager").invoke("shareImage2TwitterFriends", currentActivity, imageUri.toString());
            } else {
                ReflectionBridge.of("com.ralsatec.global.SDKManager").invoke("shareText2TwitterFriends", currentActivity, shareInfo.getText());
            }
            // Reached after either branch's call returns, so success means the SDK call did not
            // throw, not that the post was made.
            if (callback != null) {
                callback.onShareSucceed(30003);
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onShareFailed(30003, "share failed.");
            }
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * 推特推单分享
     */
    public void shareToTweets(Activity currentActivity, ShareInfo shareInfo, IShareListener callback) {
        // Same flow as shareToTwitterFriends with code 30004. The image variant also passes the
        // share text with the image URI.
        try {
            int type = shareInfo.getType();
            if (type == ShareInfo.TYPE_IMAGE) {
                Log.d(TAG, "share to tweets");
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if (callback != null) {
                        callback.onShareFailed(30004, "image path is empty.");
                    }
                    return;
                }
                Bitmap icon = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if (icon == null) {
                    Log.d(TAG, "bitmap is null");
                    if (callback != null) {
                        callback.onShareFailed(30004, "image bitmap not get.");
                    }
                    return;
                }
                String path = MediaStore.Images.Media.insertImage(currentActivity.getContentResolver(), icon, null, null);
                Uri imageUri = Uri.parse(path);
                ReflectionBridge.of("com.ralsatec.global.SDKManager").invoke("shareImage2Tweets", currentActivity, shareInfo.getText(), imageUri.toString());
            } else {
                ReflectionBridge.of("com.ralsatec.global.SDKManager").invoke("shareText2Tweets", currentActivity, shareInfo.getText());
            }

            if (callback != null) {
                callback.onShareSucceed(30004);
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onShareFailed(30004, "share failed.");
            }
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * facebook分享
     */
    public void shareToFacebook(Activity currentActivity, ShareInfo shareInfo, IShareListener callback) {
        // Unlike the Twitter paths, the decoded bitmap goes to the SDK directly, with no media
        // store copy. The link variant passes url, title, image path and text as given, with no
        // checks.
        try {
            int type = shareInfo.getType();
            if (type == ShareInfo.TYPE_IMAGE) {
                if (shareInfo.getImagePath() == null || shareInfo.getImagePath().isEmpty()) {
                    if (callback != null) {
                        callback.onShareFailed(30002, "image path is empty.");
                    }
                    return;
                }
                Log.d(TAG, "share to facebook img");
                Bitmap bitmap = BitmapFactory.decodeFile(shareInfo.getImagePath());
                if (bitmap == null) {
                    Log.d(TAG, "bitmap is null");
                    if (callback != null) {
                        callback.onShareFailed(30002, "image bitmap not get.");
                    }
                    return;
                }

                ReflectionBridge.of("com.hero.global.SDKManager").invoke("openFBSharePhoto", currentActivity, bitmap, null);
                if (callback != null) {
                    callback.onShareSucceed(30002);
                }
            } else {
                Log.d(TAG, "share to facebook link");
                ReflectionBridge.of("com.hero.global.SDKManager").invoke("openFBShareLink", currentActivity, shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getImagePath(), shareInfo.getText(), null);
                if (callback != null) {
                    callback.onShareSucceed(30002);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onShareFailed(30002, "share failed.");
            }
            ErrorUtils.printExceptionInfo(e);
        }
    }

}
