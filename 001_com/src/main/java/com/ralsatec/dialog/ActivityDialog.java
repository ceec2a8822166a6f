/*
 * Keeps the per-dialog state that subclasses share: a parameter map read through getParam, a
 * Handler on the main looper for postDelayed, the title TextView and content View made by prepare,
 * and a dismissed flag. The empty hooks are where subclasses plug in, and prepare calls them in a
 * fixed order. close goes through DialogManager on the main thread rather than only dismissing, so
 * the activity's dialog stack stays in step.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the dialogs that DialogManager stacks per activity. DialogManager creates one through
 * its (Activity) constructor, then calls bindParams, prepare and show. prepare builds a title bar
 * (title, a back button when "key_show_back" is true, a close button when "key_show_close" is
 * true) over the content: the layout of getLayoutId(), or else createContentView().
 */
public abstract class ActivityDialog extends ScaledDialog implements DialogController {
    protected Activity activity;
    /**
     * Starts as an empty map, so getParam works even with no bindParams call. bindParams swaps in
     * the caller's map itself, so later changes the caller makes to it are seen here.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Tied to the main looper, so runnables from postDelayed run on the UI thread whatever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private View contentView;
    /**
     * Set only by dismiss and never reset, so isDismissed stays true once the dialog has been
     * dismissed or destroyed.
     */
    private boolean dismissed;

    public ActivityDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        // requestWindowFeature must come before any content is set; prepare sets the content
        // later, so calling it here keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    public void bindParams(Map<String, Object> params) {
        // A null map keeps the current one, so params is never null.
        if (params != null) {
            this.params = params;
        }
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, T defaultValue) {
        Object value = params.get(key);
        // The cast is unchecked, so a value of the wrong type fails where it is used. With
        // "key_show_back" stored as the String "true", getParam("key_show_back", false) in prepare
        // throws ClassCastException when the result is unboxed. A stored null gives the default.
        return value != null ? (T) value : defaultValue;
    }

    /**
     * The hooks bindViews and setupContent run last, after setContentView, so they can find views
     * already in the window.
     */
    public void prepare() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f6fafd"));
        background.setCornerRadius(dpToPx(7.0f));
        root.setBackground(background);

        RelativeLayout titleBar = new RelativeLayout(activity);
        titleView = new TextView(activity);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.setMargins(0, dpToPx(10.0f), 0, dpToPx(10.0f));
        titleView.setTextColor(Color.parseColor("#242424"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);
        titleBar.addView(titleView, titleParams);

        TextView backButton = new TextView(activity);
        backButton.setText("返回");
        backButton.setTextColor(Color.parseColor("#242424"));
        backButton.setPadding(dpToPx(15.0f), dpToPx(5.0f), dpToPx(15.0f), dpToPx(5.0f));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(-2, -2);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setVisibility(getParam("key_show_back", false) ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(backButton, backParams);

        ImageButton closeButton = new ImageButton(activity);
        closeButton.setBackground(null);
        closeButton.setPadding(dpToPx(5.0f), dpToPx(5.0f), dpToPx(5.0f), dpToPx(5.0f));
        // Looks up the close icon by name at run time in the host app's package; getIdentifier
        // returns 0 when no "hu_ic_close" mipmap exists there.
        closeButton.setImageResource(activity.getResources().getIdentifier("hu_ic_close", "mipmap", activity.getPackageName()));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(-2, -2);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = dpToPx(10.0f);
        closeButton.setVisibility(getParam("key_show_close", false) ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
        titleBar.addView(closeButton, closeParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));

        // Style 0 leaves the line under the title to the content (ProtocolDialog draws its own).
        if (getStyleType() != 0) {
            View divider = new View(activity);
            divider.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
            root.addView(divider, new LinearLayout.LayoutParams(-1, dpToPx(1.0f)));
        }

        int layoutId = getLayoutId();
        // A positive getLayoutId wins, and createContentView is then never called. inflate uses
        // root only for its layout parameters, and the addView below attaches the view. With
        // neither hook giving a view, only the title bar shows and getContentView returns null.
        contentView = layoutId > 0 ? LayoutInflater.from(activity).inflate(layoutId, root, false) : createContentView();
        if (contentView != null) {
            // A height of 0 with weight 1 makes the content fill all the height left under the
            // title bar.
            root.addView(contentView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        }
        setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        bindViews();
        setupContent();
    }

    /**
     * getLayoutId, bindViews, setupContent and getStyleType are package-private, so only
     * subclasses in com.ralsatec.dialog can override them; createContentView and showExitConfirm
     * are protected.
     */
    int getLayoutId() {
        return 0;
    }

    protected View createContentView() {
        return null;
    }

    void bindViews() {
    }

    void setupContent() {
    }

    /**
     * 0 for a title bar without the line under it.
     */
    int getStyleType() {
        return 1;
    }

    /**
     * The close button's action.
     */
    protected void showExitConfirm() {
        close();
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is never called, and titleView is null before prepare, so a title set at
        // that point is lost.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextSize(float sp) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Takes this dialog off its activity's stack, destroys it and shows the one below; may be
     * called from any thread.
     */
    public void close() {
        // Removal comes before showTop, so the stack no longer holds this dialog when the next one
        // is shown.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.removeDialog(activity, ActivityDialog.this);
                DialogManager.destroyDialog(ActivityDialog.this);
                DialogManager.showTop(activity);
            }
        });
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Nothing here removes pending callbacks, so a runnable posted before close still runs
        // afterwards; it can check isDismissed first.
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }

    @Override
    public void afterShow() {
    }

    @Override
    public void destroy() {
        // Destroying is only a dismiss, so it also sets dismissed.
        dismiss();
    }

    @Override
    public void pause() {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void setDismissible(boolean dismissible) {
        // Only the back key is affected; cancelling by touching outside stays off, as the
        // constructor set it.
        setCancelable(dismissible);
    }

    @Override
    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void release() {
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getDecorView() {
        return getWindow().getDecorView();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }
}
