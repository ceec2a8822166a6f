package com.ultra.market.third.interfaces;

import java.util.Map;

/**
 * Stand-in for the data plugin's attribution listener (the plugin can't be had here).
 */
public interface OnProxyAppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String error);
}
