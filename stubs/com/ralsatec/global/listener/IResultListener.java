package com.ralsatec.global.listener;

/**
 * Stand-in for the global channel SDK's result listener (that SDK can't be had here).
 */
public interface IResultListener {
    void onRet(String result);
}
