/*
 * Shows a titled web page in a dialog whose title and address come from the "protocol_title" and
 * "protocol_url" params. bindParams stores both strings, createContentView builds a divider line
 * with a WebView under it, and setupContent configures that WebView and loads the address. So
 * setupContent needs createContentView to have created webView and bindParams to have set url
 * first. show() resizes the window from getDialogWidth/getDialogHeight, which compute a size from
 * the display metrics and cache it in this instance.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsatec.utils.ResourceUtils;

import java.util.Map;

/**
 * Dialog that shows a titled web page loaded from the "protocol_url" param. Its size is computed
 * once per dialog.
 */
public class ProtocolDialog extends ActivityDialog {
    private String title;
    private String url;
    private WebView webView;
    /**
     * Upper bounds in dp, turned into pixels through dpToPx before they cap the computed width and
     * height.
     */
    private static final float MAX_WIDTH_DP = 360f;
    private static final float MAX_HEIGHT_DP = 280f;
    /**
     * Used as a reference density: a screen above 720 dpi is scaled by 720/densityDpi, and lower
     * densities keep a ratio of 1.
     */
    private static final float REF_WIDTH_DP = 720f;
    /**
     * These are filled on the first call of this dialog; a later dialog computes its own size from
     * the display metrics it sees.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    /**
     * Looks up the dialog theme by its resource name at runtime.
     */
    public ProtocolDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public ProtocolDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    @Override
    int getStyleType() {
        return 0;
    }

    @Override
    void setupContent() {
        setTitle(this.title);
        setTitleTextSize(17.0f);
        // Color 0 is fully transparent; with the script run in onPageFinished, the dialog's own
        // background shows through the page.
        this.webView.setBackgroundColor(0);
        // Type 1 is LAYER_TYPE_SOFTWARE, so the WebView is drawn without hardware acceleration.
        this.webView.setLayerType(1, null);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Mode 2 is LOAD_NO_CACHE, so each load fetches the page from the network and not from the
        // cache.
        settings.setCacheMode(2);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setLongClickable(true);
        // Returning true consumes the long press, so the WebView's default long-press handling,
        // such as text selection, never starts.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        this.webView.loadUrl(this.url);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // make the page background transparent
                ProtocolDialog.this.webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
            }
        });
    }

    @Override
    public void bindParams(Map<String, Object> obtain) {
        super.bindParams(obtain);
        // Both params are cast to String, so a value of any other type throws ClassCastException
        // here.
        this.title = (String) getParam("protocol_title");
        this.url = (String) getParam("protocol_url");
    }

    @Override
    protected View createContentView() {
        LinearLayout rootLayout = new LinearLayout(this.activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.webView = new WebView(this.activity);
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        // These margins are raw pixels, while the divider height is converted from dp.
        webViewLayoutParams.setMargins(10, 0, 10, 10);
        this.webView.setLayoutParams(webViewLayoutParams);
        View line = new View(this.activity);
        line.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(1.0f)));
        line.setBackgroundColor(Color.parseColor("#E7E7E7"));
        rootLayout.addView(line);
        rootLayout.addView(this.webView);
        return rootLayout;
    }

    @Override
    public void onBackPressed() {
        DialogManager.dismissTop(this.activity);
        DialogManager.showTop(this.activity);
    }

    @Override
    public void show() {
        super.show();
        int orientation = this.activity.getResources().getConfiguration().orientation;
        // Orientation 2 is landscape and 1 is portrait; any other value leaves the window at the
        // size super.show() gave it. Example: width 972 and height 864 give 1555 x 993 in
        // landscape and 923 x 993 in portrait.
        if (orientation == 2) {
            getWindow().setLayout((int) (getDialogWidth() * 1.6d), (int) (getDialogHeight() * 1.15d));
        } else if (orientation == 1) {
            getWindow().setLayout((int) (getDialogWidth() * 0.95d), (int) (getDialogHeight() * 1.15d));
        }
    }

    @Override
    public int getDialogWidth() {
        // A positive cached value is returned without recomputing, so later metric changes are
        // ignored for this instance.
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        // scale down on high density screens, capped by the max size and the short screen side
        float densityRatio = REF_WIDTH_DP / displayMetrics.densityDpi;
        if (densityRatio > 1.0f) {
            densityRatio = 1.0f;
        }
        cachedWidth = (int) ((Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * densityRatio) * 0.9d);
        int maxWidth = dpToPx(MAX_WIDTH_DP);
        cachedWidth = Math.min(cachedWidth, maxWidth);
        cachedWidth = Math.min(cachedWidth, Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels));
        return cachedWidth;
    }

    @Override
    public int getDialogHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        float densityRatio = REF_WIDTH_DP / displayMetrics.densityDpi;
        if (densityRatio > 1.0f) {
            densityRatio = 1.0f;
        }
        // Same steps as the width but with factor 0.8; for example a short side of 1080 px at 480
        // dpi gives 864 before the caps.
        cachedHeight = (int) ((Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * densityRatio) * 0.8d);
        int maxHeight = dpToPx(MAX_HEIGHT_DP);
        cachedHeight = Math.min(cachedHeight, maxHeight);
        cachedHeight = Math.min(cachedHeight, Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels));
        return cachedHeight;
    }
}
