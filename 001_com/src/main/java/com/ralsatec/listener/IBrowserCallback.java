/*
 * Success gives the URL that was opened; failure gives a string code and a message.
 */
package com.ralsatec.listener;

/**
 * The result of opening a web page.
 */
public interface IBrowserCallback {
    void onSuccess(String url);

    void onFailed(String code, String msg);
}
