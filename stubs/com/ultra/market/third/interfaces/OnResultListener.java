package com.ultra.market.third.interfaces;

/**
 * Stand-in for the data plugin's result listener (the plugin can't be had here).
 */
public interface OnResultListener {
    void onSuccess(String result);

    void onError(String msg);
}
