package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.HashUtils;
import com.ralsatec.utils.ImageSaver;

class SaveImageListener implements OnResultListener {
    final JsBridge bridge;
    final Activity activity;

    SaveImageListener(JsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String imagePath) {
        String imageName = HashUtils.md5(imagePath) + System.currentTimeMillis();
        ImageSaver.saveImage(activity, imagePath, "webPic",
                imageName, new SaveResultListener(this));
    }

    @Override
    public void onError(String msg) {
        bridge.callJsFunction("jsCallback", "'', 'saveFailed','" + msg +"'");
    }

}
