package com.ralsatec.browser;

import com.ralsatec.listener.IResultListener;

class SaveResultListener implements IResultListener {
    final SaveImageListener saveImageListener;

    SaveResultListener(SaveImageListener saveImageListener) {
        this.saveImageListener = saveImageListener;
    }

    @Override
    public void onRet(String msg) {
        if (msg.equals("success")) {
            saveImageListener.bridge.callJsFunction("jsCallback", "'','saveSuccess','0'");
        } else {
            saveImageListener.bridge.callJsFunction("jsCallback", "'','saveFailed','" + msg +"'");
        }
    }
}
