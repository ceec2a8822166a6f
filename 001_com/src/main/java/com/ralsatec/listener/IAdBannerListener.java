/*
 * Only showing carries data: a tag on success, a message on failure.
 */
package com.ralsatec.listener;

/**
 * The game hears what a banner ad did.
 */
public interface IAdBannerListener {
    void onShowSuccess(String tag);

    void onShowFailed(String errMsg);

    void onClicked();

    void onClosed();
}
