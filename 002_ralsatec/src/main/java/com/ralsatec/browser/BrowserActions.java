/*
 * Declares the two actions a browser screen must support: sharing and closing.
 */
package com.ralsatec.browser;

public interface BrowserActions {
    void share();

    void close();
}
