package com.ralsatec.official.listener;

/**
 * Stand-in for the official channel SDK's result listener (that SDK can't be had here).
 */
public interface IResultListener {
    void onRet(String result);
}
