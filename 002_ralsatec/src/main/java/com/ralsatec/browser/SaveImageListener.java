/*
 * Handles the result of an image request: on success it saves the image to the webPic folder, and
 * on failure it reports saveFailed to the page through jsCallback.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.ImageSaveUtils;

import org.json.JSONObject;

class SaveImageListener implements OnResultListener {
    final JsBridge bridge;
    final Activity activity;

    SaveImageListener(JsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String imagePath) {
        // Appending the millisecond timestamp gives each save of the same path a distinct name.
        String imageName = AppInitializer.hash(imagePath) + System.currentTimeMillis();
        ImageSaveUtils.saveImageFromPath(activity, imagePath, "webPic",
                imageName, new ImageSaveCallback(new ImageSaveListener(bridge, activity)));
    }

    @Override
    public void onError(String msg) {
        // JSONObject.quote escapes the message so it stays a valid JavaScript string argument.
        bridge.callJsFunction("jsCallback", "'', 'saveFailed'," + JSONObject.quote(msg));
    }

}
