/*
 * Two init outcomes, one login outcome and five ad events, as plain constants without fields.
 */
package com.ralsatec.common;

/**
 * The outcome handed to plugins with a node.
 */
public enum PluginStatus {
    INIT_SUCCESS,
    INIT_FAILED,
    LOGIN_SUCCESS,
    AD_SHOW_SUCCESS,
    AD_SHOW_FAIL,
    AD_CLICK,
    AD_CLOSE,
    AD_PLAY_COMPLETE
}
