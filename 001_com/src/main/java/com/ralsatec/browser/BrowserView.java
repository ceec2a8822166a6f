/*
 * Hosts an in-app browser page in three stacked layers: WebViews in contentLayer, a full-screen
 * status overlay, and corner navigation buttons on top. addWebView makes the first view
 * currentWebView and pushes every later one onto historyStack, so that stack holds overlay pages
 * drawn above the base page. goBack, goForward and reload act on the top overlay when one exists,
 * and otherwise on currentWebView's own history. The status methods switch the overlay between
 * loading, network-error and page-error states until hideStatus removes it. releaseWebViews must
 * run when the browser goes away to destroy every WebView it created.
 */
package com.ralsatec.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResourceUtils;

import java.util.ArrayDeque;

@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class BrowserView extends FrameLayout {


    private FrameLayout contentLayer;
    private FrameLayout statusLayer;
    private ImageView statusIcon;
    private TextView statusText;
    private BrowserListener listener;
    private BrowserWebView currentWebView;
    // Holds WebViews added after the first, newest last. Only the last entry is visible over the
    // others, because each new view is added later to contentLayer.
    private final ArrayDeque<BrowserWebView> historyStack = new ArrayDeque<>();
    // The page address given at construction; it is reported with each button click alongside the
    // current WebView's URL.
    private String pageUrl;
    private ImageLoader imageLoader;

    public BrowserView(Context context, BrowserListener listener, String pageUrl) {
        super(context);
        this.listener = listener;
        this.pageUrl = pageUrl;
        imageLoader = new ImageLoader();
        initViews();
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void initViews() {
        // Child order sets the drawing order: contentLayer is added first, statusLayer after it so
        // it covers the pages, and nav buttons are added later still so they stay above both.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayer = new FrameLayout(getContext());
        contentLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentLayer);

        statusLayer = new FrameLayout(getContext());
        statusLayer.setBackgroundColor(Color.WHITE);
        // The white full-size background hides whatever WebView is underneath while a status
        // message shows.
        statusLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        statusIcon = new ImageView(getContext());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.bottomMargin = dpToPx(8);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusIcon.setLayoutParams(iconLayoutParams);

        linearLayout.addView(statusIcon);

        statusText = new TextView(getContext());
        statusText.setTextColor(Color.parseColor("#FF919191"));
        // setTextSize with a plain number uses scaled-pixel units, so the 7 here is 7sp.
        statusText.setTextSize(7);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusText.setLayoutParams(textLayoutParams);

        linearLayout.addView(statusText);

        statusLayer.addView(linearLayout);
        addView(statusLayer);
    }

    // Rounds to the nearest pixel by adding 0.5 before truncating. For example, at density 2.75,
    // 44dp gives 44 * 2.75 + 0.5 = 121.5, which becomes 121.
    private int dpToPx(float dp) {
        Resources resources = getContext().getResources();
        float density = resources.getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    // The first call sets the base page. Later calls stack a new page above it and push it onto
    // historyStack. Each view gets the given clients and a script bridge chosen by bridgeType,
    // then fills contentLayer.
    public BrowserWebView addWebView(WebViewClient webViewClient, WebChromeClient webChromeClient, String bridgeType) {
        BrowserWebView browserWebView = new BrowserWebView(getContext());
        browserWebView.setWebViewClient(webViewClient);
        browserWebView.setWebChromeClient(webChromeClient);
        browserWebView.addJavascriptBridge(bridgeType);
        browserWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayer.addView(browserWebView);
        if (currentWebView == null) {
            currentWebView = browserWebView;
        } else {
            historyStack.addLast(browserWebView);
        }
        return browserWebView;
    }

    @SuppressLint("ResourceType")
    protected void addNavButton(final WebInfo.WebInfoItem webInfoItem) {
        if (webInfoItem.getPosition() == null || webInfoItem.getAction() == null) {
            return;
        }
        ImageView navButton = new ImageView(getContext());
        int gravity = 0;
        switch (webInfoItem.getPosition()) {
            case LEFT_TOP:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case LEFT_BOTTOM:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case RIGHT_TOP:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case RIGHT_BOTTOM:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }

        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        int screenOrientation = configuration.orientation;

        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenHeight = resources.getDisplayMetrics().heightPixels;

        // Screen size classes of large and above, such as xlarge, count as tablets. Tablets get
        // 64dp buttons and phones 44dp.
        boolean isTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        int left = 0, top = 0, right = 0, bottom = 0;
        int buttonWidth, buttonHeight;

        if (isTablet) {
            buttonWidth = dpToPx(64);
            buttonHeight = dpToPx(64);
        } else {
            buttonWidth = dpToPx(44);
            buttonHeight = dpToPx(44);
        }

        // Margins are proportions of the screen size, depending on orientation and screen size class
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the two edges nearest the chosen corner get a margin. For a 1920x1080 landscape
            // phone at LEFT_TOP: left = round(1920 * 0.054) = 104 and top = round(1080 * 0.043) =
            // 46.
            switch (webInfoItem.getPosition()) {
                case LEFT_TOP:
                    if (isTablet) {
                        left = (int) Math.round(screenWidth * 0.029);
                        top = (int) Math.round(screenHeight * 0.043);
                    } else {
                        left = (int) Math.round(screenWidth * 0.054);
                        top = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
                case LEFT_BOTTOM:
                    if (isTablet) {
                        left = (int) Math.round(screenWidth * 0.029);
                        bottom = (int) Math.round(screenHeight * 0.043);
                    } else {
                        left = (int) Math.round(screenWidth * 0.054);
                        bottom = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
                case RIGHT_TOP:
                    if (isTablet) {
                        right = (int) Math.round(screenWidth * 0.029);
                        top = (int) Math.round(screenHeight * 0.043);
                    } else {
                        right = (int) Math.round(screenWidth * 0.054);
                        top = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (isTablet) {
                        right = (int) Math.round(screenWidth * 0.029);
                        bottom = (int) Math.round(screenHeight * 0.043);
                    } else {
                        right = (int) Math.round(screenWidth * 0.054);
                        bottom = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
            }
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the side margin is always 4.3% of the width, and only the top or bottom
            // fraction differs between tablets and phones.
            switch (webInfoItem.getPosition()) {
                case LEFT_TOP:
                    left = (int) Math.round(screenWidth * 0.043);
                    if (isTablet) {
                        top = (int) Math.round(screenHeight * 0.038);
                    } else {
                        top = (int) Math.round(screenHeight * 0.054);
                    }
                    break;
                case LEFT_BOTTOM:
                    left = (int) Math.round(screenWidth * 0.043);
                    if (isTablet) {
                        bottom = (int) Math.round(screenHeight * 0.034);
                    } else {
                        bottom = (int) Math.round(screenHeight * 0.042);
                    }
                    break;
                case RIGHT_TOP:
                    right = (int) Math.round(screenWidth * 0.043);
                    if (isTablet) {
                        top = (int) Math.round(screenHeight * 0.038);
                    } else {
                        top = (int) Math.round(screenHeight * 0.054);
                    }
                    break;
                case RIGHT_BOTTOM:
                    right = (int) Math.round(screenWidth * 0.043);
                    if (isTablet) {
                        bottom = (int) Math.round(screenHeight * 0.034);
                    } else {
                        bottom = (int) Math.round(screenHeight * 0.042);
                    }
                    break;
            }
        }

        // An orientation other than landscape or portrait leaves all four margins at zero, so the
        // button sits flush in its corner.
        LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonHeight);
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.gravity = gravity;
        navButton.setLayoutParams(layoutParams);
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked only while a base page exists. The action is sent as its
                // enum value, turned into a string.
                if (currentWebView != null) {
                    DataAnalyzer.trackButtonClick(getContext(), pageUrl, currentWebView.getUrl(), String.valueOf(webInfoItem.getAction().value));
                }
                switch (webInfoItem.getAction()) {
                    case HOME:
                        if (listener != null) {
                            listener.onHome();
                        }
                        break;
                    case BACK:
                        goBack();
                        break;
                    case FORWARD:
                        goForward();
                        break;
                    case CLOSE:
                        if (listener != null) {
                            listener.onClose();
                        }
                        break;
                    case REFRESH:
                        reload();
                        break;
                }
            }
        });
        // The tag holds the icon address, which goes to imageLoader.display together with the view
        // on the next line.
        navButton.setTag(webInfoItem.getIcon());
        imageLoader.display(navButton, webInfoItem.getIcon());
        addView(navButton);
    }

    // Returns the base page's original URL, even when an overlay page is on top, and an empty
    // string before any WebView is added.
    public String getOriginalUrl() {
        if (currentWebView != null) {
            return currentWebView.getOriginalUrl();
        }
        return "";
    }

    public void showNetworkError() {
        statusLayer.setVisibility(VISIBLE);
        statusText.setText(ResourceUtils.getStringRes(getContext(), "hu_browser_network_err"));
        // Stops any loading spin left by showLoading, so the static Wi-Fi icon does not keep
        // rotating.
        statusIcon.clearAnimation();
        statusIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "hu_ic_wifi"));
    }

    public void showLoading() {
        statusLayer.setVisibility(VISIBLE);
        statusText.setText(ResourceUtils.getStringRes(getContext(), "hu_browser_loading"));
        statusIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "hu_ic_loading"));
        // Rotating from 360 down to 0 around the icon's centre turns it counter-clockwise. One
        // full turn takes 2000 ms, repeats forever and runs at a constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        statusIcon.startAnimation(rotateAnimation);
    }

    public void showPageError() {
        statusLayer.setVisibility(VISIBLE);
        statusText.setText(ResourceUtils.getStringRes(getContext(), "hu_browser_page_err"));
        statusIcon.clearAnimation();
        statusIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "hu_ic_rocket"));
    }

    public void hideStatus() {
        if (statusLayer != null) {
            statusLayer.setVisibility(GONE);
        }
    }

    // With overlays present, "back" removes and destroys the newest overlay and does not touch
    // browsing history. With none left, it steps back in the base page's history, and
    // BrowserWebView.goBack dismisses the dialog when that history is empty.
    public void goBack() {
        if (historyStack.size() == 0) {
            if (currentWebView != null) {
                currentWebView.goBack();
            }
        } else {
            BrowserWebView lastPage = historyStack.pollLast();
            if (lastPage != null) {
                contentLayer.removeView(lastPage);
                lastPage.destroy();
            }
        }
    }

    // Forward navigation runs only when no overlay is stacked, and then only within the base
    // page's history. With an overlay open this call does nothing.
    public void goForward() {
        if (historyStack.size() == 0) {
            if (currentWebView != null) {
                currentWebView.goForward();
            }
        }
    }

    // Reloads whichever page is visible: the newest overlay if any, else the base page.
    public void reload() {
        BrowserWebView webView = null;
        if (historyStack.size() == 0) {
            webView = currentWebView;
        } else {
            webView = historyStack.peekLast();
        }
        if (webView != null) {
            webView.reload();
        }
    }

    // Destroys the overlays first, then the base page. Setting currentWebView to null means a
    // later addWebView starts again as the base page and the button click handler stops tracking.
    public void releaseWebViews() {
        for (BrowserWebView webView : historyStack) {
            webView.destroy();
        }
        historyStack.clear();
        if (currentWebView != null) {
            currentWebView.destroy();
            currentWebView = null;
        }
    }

}
