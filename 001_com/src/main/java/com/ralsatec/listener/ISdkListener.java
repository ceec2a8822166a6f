/*
 * Success delivers the SdkInfo; failure gives an int code and a message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.SdkInfo;

/**
 * The result of the SDK server's init.
 */
public interface ISdkListener {
    void onSuccess(SdkInfo info);

    void onFailed(int code, String msg);
}
