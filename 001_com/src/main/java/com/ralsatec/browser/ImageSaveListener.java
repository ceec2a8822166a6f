/*
 * Carries a downloaded image file into ImageSaveUtils, and reports a download error to the page.
 * On success it names the saved file from a hash of the download path plus the current time, then
 * passes ImageSaveCallback into a "webPic" save. On error it calls the page's jsCallback with an
 * empty id, 'saveFailed' and the error message.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.ImageSaveUtils;

import org.json.JSONObject;

class ImageSaveListener implements OnResultListener {
    final Activity activity;

    ImageSaveListener(JsBridge bridge, Activity activity) {
        this.jsBridge = bridge;
        this.activity = activity;
    }

    final JsBridge jsBridge;

    @Override
    public void onSuccess(String path) {
        // The millisecond suffix keeps names apart when the same path is saved more than once.
        String fileName = AppInitializer.hash(path) + System.currentTimeMillis();
        ImageSaveUtils.saveImageFromPath(activity, path, "webPic", fileName, new ImageSaveCallback(this));

    }

    @Override
    public void onError(String error) {
        // JSONObject.quote wraps the message in double quotes and escapes it, so it can be placed
        // into the call's argument list as a string literal.
        jsBridge.callJsFunction("jsCallback", "'', 'saveFailed'," + JSONObject.quote(error));
    }
}
