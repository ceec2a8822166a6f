/*
 * Success hands over a WebInfo; failure gives an int code and a message.
 */
package com.ralsatec.listener;

import com.ralsatec.browser.WebInfo;

/**
 * The page that the SDK server gives for a web id.
 */
public interface IGetWebInfo {
    void onSuccess(WebInfo webInfo);

    void onFailed(int code, String msg);
}
