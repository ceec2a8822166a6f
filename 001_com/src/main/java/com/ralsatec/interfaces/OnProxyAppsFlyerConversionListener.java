/*
 * Four callbacks in two pairs: conversion data or its error, and app-open attribution or its
 * error; only conversion data carries Object values.
 */
package com.ralsatec.interfaces;

import java.util.Map;

/**
 * The attribution callbacks of the data plugin, handed on to the game.
 */
public interface OnProxyAppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String error);
}
