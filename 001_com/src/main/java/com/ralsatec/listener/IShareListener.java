/*
 * Every callback names the platform as an int; only failure adds an error text.
 */
package com.ralsatec.listener;

/**
 * The result of a share, by platform.
 */
public interface IShareListener {
    void onShareSucceed(int platform);

    void onShareFailed(int platform, String error);

    void onShareCancel(int platform);
}
