/*
 * Reports an image save result to the page. "success" calls jsCallback with the saveSuccess
 * arguments. Any other message calls it with saveFailed and the message as a quoted JavaScript
 * string. msg must not be null.
 */
package com.ralsatec.browser;

import com.ralsatec.listener.IResultListener;

import org.json.JSONObject;

class ImageSaveCallback implements IResultListener {
    final ImageSaveListener imageSaveListener;

    ImageSaveCallback(ImageSaveListener imageSaveListener) {
        this.imageSaveListener = imageSaveListener;
    }

    @Override
    public void onRet(String msg) {
        if (msg.equals("success")) {
            imageSaveListener.jsBridge.callJsFunction("jsCallback", "'','saveSuccess','0'");
        } else {
            imageSaveListener.jsBridge.callJsFunction("jsCallback", "'','saveFailed'," + JSONObject.quote(msg));
        }
    }
}
