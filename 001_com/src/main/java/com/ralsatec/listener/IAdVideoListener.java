/*
 * Only a failed play carries a message; the other events carry nothing.
 */
package com.ralsatec.listener;

/**
 * The game hears what a video ad did.
 */
public interface IAdVideoListener {
    void onPlayComplete();

    void onPlayFailed(String errMsg);

    void onClicked();

    void onClosed();
}
