/*
 * Stacks a full-size BrowserWebView under a white overlay that shows an icon and a message for the
 * loading, network-error and page-lost states. addButton adds corner image buttons later, and each
 * click either drives the web view, calls the listener or closes the page, and is then reported
 * through DataAnalyzer. The constructor runs initViews, so webView, overlay, iconView and
 * messageView exist before any other method runs. The overlay is visible from construction until
 * hideOverlay is called. Because children of a FrameLayout are drawn in the order they are added,
 * the overlay covers the page and buttons added afterwards sit above both.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResourceUtils;

public class WebBrowserView extends FrameLayout {

    /**
     * Can be null: every click path checks it before calling it.
     */
    private BrowserActions listener;
    private String pageTag;
    private BrowserWebView webView;
    /**
     * Fetches each button's icon into its ImageView in addButton.
     */
    private ImageLoader imageLoader;

    private FrameLayout overlay;
    private ImageView iconView;
    private TextView messageView;

    public WebBrowserView(Context context, BrowserActions listener, String pageTag) {
        super(context);
        this.listener = listener;
        this.pageTag = pageTag;
        imageLoader = new ImageLoader();

        initViews();
    }

    /**
     * Builds the view tree once. The web view is added first and the overlay second, so the
     * overlay hides the page whenever it is visible.
     */
    private void initViews() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new BrowserWebView(this.getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(webView);

        overlay = new FrameLayout(this.getContext());
        overlay.setBackgroundColor(Color.WHITE);
        overlay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout contentLayout = new LinearLayout(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centers the icon-and-message column inside the full-screen overlay.
        params.gravity = Gravity.CENTER;
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(params);

        iconView = new ImageView(this.getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // An 8dp gap keeps the icon apart from the message text below it.
        iconParams.bottomMargin = dpToPx(8);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(iconParams);
        contentLayout.addView(iconView);

        messageView = new TextView(this.getContext());
        messageView.setTextColor(Color.parseColor("#FF919191"));
        // TextView.setTextSize(float) reads the value as scaled pixels, so this is 7sp.
        messageView.setTextSize(7);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageView.setLayoutParams(tvParams);
        contentLayout.addView(messageView);

        overlay.addView(contentLayout);

        this.addView(overlay);
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds to the nearest pixel
     * for positive values. For example, at density 2.75, 44dp becomes 44 × 2.75 + 0.5 = 121.5,
     * which truncates to 121 px.
     */
    private int dpToPx(float dp) {
        Resources r = this.getContext().getResources();
        float density = r.getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }

    /**
     * A button with no position or no action is dropped before any view is created.
     */
    protected void addButton(WebInfo.WebInfoItem button) {
        if (button.getPosition() == null || button.getAction() == null) {
            return;
        }

        ImageView buttonView = new ImageView(this.getContext());

        // A position outside the four cases below leaves gravity at 0.
        int gravity = 0;
        switch (button.getPosition()) {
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
        int orientation = configuration.orientation;
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Large and extra-large screens get 64dp buttons. All other screen sizes get 44dp.
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLargeScreen = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        int width, height;
        int l = 0, t = 0, r = 0, b = 0;

        if (isLargeScreen) {
            width = dpToPx(64);
            height = dpToPx(64);
        } else {
            width = dpToPx(44);
            height = dpToPx(44);
        }

        // Margins are fractions of the current screen size in pixels, and only the two sides
        // touching the chosen corner get one. For example, a small landscape screen of 2400×1080
        // with LEFT_TOP gives l = round(129.6) = 130 and t = round(46.44) = 46. An orientation
        // that is neither landscape nor portrait keeps all margins at 0.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (button.getPosition()) {
                case LEFT_TOP:
                    if (isLargeScreen) {
                        l = (int) Math.round(screenWidth * 0.029);
                        t = (int) Math.round(screenHeight * 0.043);
                    } else {
                        l = (int) Math.round(screenWidth * 0.054);
                        t = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
                case LEFT_BOTTOM:
                    if (isLargeScreen) {
                        l = (int) Math.round(screenWidth * 0.029);
                        b = (int) Math.round(screenHeight * 0.043);
                    } else {
                        l = (int) Math.round(screenWidth * 0.054);
                        b = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
                case RIGHT_TOP:
                    if (isLargeScreen) {
                        r = (int) Math.round(screenWidth * 0.029);
                        t = (int) Math.round(screenHeight * 0.043);
                    } else {
                        r = (int) Math.round(screenWidth * 0.054);
                        t = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (isLargeScreen) {
                        r = (int) Math.round(screenWidth * 0.029);
                        b = (int) Math.round(screenHeight * 0.043);
                    } else {
                        r = (int) Math.round(screenWidth * 0.054);
                        b = (int) Math.round(screenHeight * 0.043);
                    }
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (button.getPosition()) {
                case LEFT_TOP:
                    l = (int) Math.round(screenWidth * 0.043);
                    if (isLargeScreen) {
                        t = (int) Math.round(screenHeight * 0.038);
                    } else {
                        t = (int) Math.round(screenHeight * 0.054);
                    }
                    break;
                case LEFT_BOTTOM:
                    l = (int) Math.round(screenWidth * 0.043);
                    if (isLargeScreen) {
                        b = (int) Math.round(screenHeight * 0.034);
                    } else {
                        b = (int) Math.round(screenHeight * 0.042);
                    }
                    break;
                case RIGHT_TOP:
                    r = (int) Math.round(screenWidth * 0.043);
                    if (isLargeScreen) {
                        t = (int) Math.round(screenHeight * 0.038);
                    } else {
                        t = (int) Math.round(screenHeight * 0.054);
                    }
                    break;
                case RIGHT_BOTTOM:
                    r = (int) Math.round(screenWidth * 0.043);
                    if (isLargeScreen) {
                        b = (int) Math.round(screenHeight * 0.034);
                    } else {
                        b = (int) Math.round(screenHeight * 0.042);
                    }
                    break;
            }
        }
        FrameLayout.LayoutParams params = new LayoutParams(width, height);
        params.setMargins(l, t, r, b);
        params.gravity = gravity;
        buttonView.setLayoutParams(params);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation actions act on webView. The remaining actions are passed to the
                // listener when one is set.
                switch (button.getAction()) {
                    case HOME:
                        if (listener != null) {
                            listener.share();
                        }
                        break;

                    case BACK:
                        if (webView != null) {
                            webView.goBack();
                        }
                        break;

                    case FORWARD:
                        if (webView != null) {
                            webView.goForward();
                        }
                        break;

                    case CLOSE:
                        if (listener != null) {
                            listener.close();
                        }
                        break;

                    case REFRESH:
                        if (webView != null) {
                            webView.reload();
                        }
                        break;
                }
                // Runs after every handled action, reporting the page tag, the web view's current
                // URL and the action's value.
                DataAnalyzer.trackButtonClick(getContext(), pageTag, webView.getUrl(), String.valueOf(button.getAction().value));
            }
        });
        buttonView.setTag(button.getIcon());
        imageLoader.display(buttonView, button.getIcon());

        // Added after the overlay, so the button stays visible and clickable while the loading or
        // error screen is showing.
        this.addView(buttonView);
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    /**
     * clearAnimation stops the spin that showLoading may have started, so the static wifi icon
     * does not rotate.
     */
    public void showNetworkError() {
        overlay.setVisibility(VISIBLE);
        messageView.setText("网络异常，请检查手机网络情况");
        iconView.clearAnimation();
        iconView.setImageResource(ResourceUtils.getDrawableId(this.getContext(), "hu_ic_wifi"));
    }

    public void showLoading() {
        overlay.setVisibility(VISIBLE);
        messageView.setText("正在加载");
        iconView.setImageResource(ResourceUtils.getDrawableId(this.getContext(), "hu_ic_loading"));
        // Rotating from 360 to 0 turns the icon counter-clockwise around its own center. Each turn
        // takes 2000 ms and repeats without end, and the linear interpolator keeps the speed
        // constant.
        RotateAnimation animation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(animation);
    }

    public void showPageLost() {
        overlay.setVisibility(VISIBLE);
        messageView.setText("您访问的网页已丢失");
        iconView.clearAnimation();
        iconView.setImageResource(ResourceUtils.getDrawableId(this.getContext(), "hu_ic_rocket"));
    }

    /**
     * GONE removes the overlay from layout, so the web view below receives touches again.
     */
    public void hideOverlay() {
        overlay.setVisibility(GONE);
    }
}
