/*
 * Callbacks that BrowserView's navigation buttons fire for the home and close actions.
 */
package com.ralsatec.browser;

public interface BrowserListener {
    
    public void onHome();

    public void onClose();
}
