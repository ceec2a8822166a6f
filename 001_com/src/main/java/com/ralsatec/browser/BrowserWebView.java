/*
 * Configures a WebView for in-app pages and adjusts its navigation and teardown. The constructor
 * applies fixed settings, and addJavascriptBridge must then be called once to expose one of two
 * script bridge objects. goBack dismisses the current BrowserDialog when the page has no history
 * left, and destroy detaches the view before the platform destroy.
 */
package com.ralsatec.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled"})
public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
        initSettings(context);

    }

    @SuppressLint({"setJavaScriptEnabled", "UseCompatLoadingForDrawables", "ClickableViewAccessibility", "SetTextI18n"})
    private void initSettings(Context context) {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
       
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
       
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
       
        settings.setDefaultTextEncodingName("utf-8");
       
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
       
        // Mixed-content settings exist from API 21 on. There, https pages are never allowed to
        // load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    @Override
    public void destroy() {
        clearHistory();
       
        // The view is detached from its parent before WebView.destroy, so a parent layout no
        // longer holds a destroyed view.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
       
        super.destroy();
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            super.goBack();
        } else {
            // With no page history left, back means leaving the browser, so the dialog is closed.
            BrowserDialog.dismissCurrent();
        }
    }

    @Override
    public void goForward() {
        if (canGoForward()) {
            super.goForward();
        }
    }

    // "bloc" installs BlocJsBridge under the script name local_obj. Any other value, including
    // null or empty, installs JsBridge under HeroJs.
    public void addJavascriptBridge(String tag) {
       
        if (!TextUtils.isEmpty(tag) && tag.equals("bloc")) {
            addJavascriptInterface(new BlocJsBridge(), "local_obj");
        } else {
            addJavascriptInterface(new JsBridge(this), "HeroJs");
        }
    }
}
