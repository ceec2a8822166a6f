/*
 * Six nodes, running from the application attach and create callbacks through splash, init and
 * login to ad operations.
 */
package com.ralsatec.common;

/**
 * The points in the SDK's life where plugins are called.
 */
public enum PluginNode {
    ON_APPLICATION_ATTACH,
    ON_APPLICATION_CREATE,
    ON_SPLASH_INIT,
    AFTER_INIT,
    AFTER_LOGIN,
    AD_OPERATION
}
