/*
 * Shows a floating banner near the top of an activity's window with a message and a button, added
 * straight to the activity's WindowManager. show() measures and adds the view, then slides it
 * down. When the slide ends, it starts two handler timers: one re-applies the window token every
 * 500 ms, and the other dismisses after SHOW_DURATION_MS. dismissBanner stops the refresh loop,
 * slides the banner up by its measured height and removes it once the animation ends. A button
 * press cancels the timed dismissal, may start an id status check with the given type, and
 * dismisses at once.
 */
package com.ralsatec.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.KeyCheckState;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.FancyButton;

public class RealNameTipBar {
    /**
     * Length of both the slide-in and the slide-out animations.
     */
    private static final long ANIMATION_DURATION_MS = 500;
    private static String TAG = "frameLib.rtt";
    /**
     * Time the banner stays fully shown, counted from the end of the slide-in.
     */
    private static final long SHOW_DURATION_MS = 3000;
    private Activity activity;
    private FancyButton actionButton;
    private int type = 1;
    private LinearLayout container;
    /**
     * Bound to the looper of the thread that builds this object; all timers and the refresh loop
     * run through it.
     */
    private Handler handler = new Handler();
    private TextView messageView;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;

    // keeps the banner attached to the activity's current window token
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    windowParams.token = decorView.getWindowToken();
                }
                windowManager.updateViewLayout(container, windowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposts itself even after a failed update; the loop ends only when dismissBanner
            // removes its callbacks.
            handler.postDelayed(this, 500);
        }
    };

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissBanner();
        }
    };

    /**
     * All views and window params are built here, but nothing is attached until show() is called.
     */
    public RealNameTipBar(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        initViews();
    }

    private void initViews() {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#efffffff"));
        shape.setCornerRadius(15);
        container.setBackground(shape);
        container.setPadding(20, 20, 20, 20);
        container.setGravity(Gravity.CENTER);
        messageView = new TextView(activity);
        messageView.setText(ResourceUtils.getString(activity, "hu_text_not_enough_time"));
        messageView.setTextColor(Color.parseColor("#4B525B"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(20, 0, 20, 0);
        messageView.setLayoutParams(textParams);
        container.addView(messageView);
        actionButton = new FancyButton(activity);
        actionButton.setText(ResourceUtils.getString(activity, "hu_text_go_real_name"));
        actionButton.setPadding(30, 10, 30, 10);
        actionButton.setRadius(50);
        actionButton.setBorderWidth(1);
        actionButton.setBorderColor(Color.parseColor("#FC6475"));
        actionButton.setBackgroundColor(Color.parseColor("#FC6475"));
        actionButton.setFocusBackgroundColor(Color.parseColor("#EA4E65"));
        actionButton.setTextColor(Color.parseColor("#FFFFFF"));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pending timed dismissal so that dismissBanner runs only once, from
                // this click.
                handler.removeCallbacks(dismissRunnable);
                // The check runs only while KeyCheckState.result is false. Its result is only
                // logged, and the banner closes either way.
                if (!KeyCheckState.result) {
                    // Passes along the type given to the constructor; the listener only logs, so
                    // the outcome never changes the banner.
                    AppUtils.checkIdStatus(type, new ICommonListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            Log.d(TAG, "rtt id status success");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d(TAG, "rtt id status failed code:" + code + ",msg:" + msg);
                        }
                    });
                }
                dismissBanner();
            }
        });
        container.addView(actionButton);
        windowManager = activity.getWindowManager();
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        // Replaces the flags given to the constructor. FLAG_NOT_TOUCH_MODAL lets touches outside
        // the banner reach the windows behind it, and FLAG_NOT_FOCUSABLE keeps key input with the
        // activity.
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowParams.x = 0;
        // Offset in raw pixels below the top edge, combined with horizontal centering.
        windowParams.y = 60;
    }

    private void dismissBanner() {
        try {
            // The refresh loop stops before the slide-out, so it cannot update the layout of a
            // view that is about to be removed.
            handler.removeCallbacks(refreshRunnable);
            if (windowManager != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(container,
                        "translationY", 0, -container.getMeasuredHeight());
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(ANIMATION_DURATION_MS);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // The view leaves the window only after the slide-out ends; if it was
                            // never added or was already removed, the exception is caught and
                            // printed.
                            windowManager.removeView(container);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            // Measured before it is added so getMeasuredHeight gives the start offset of the
            // slide-in; until then that height is 0.
            container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowManager.addView(container, windowParams);
            ObjectAnimator animator = ObjectAnimator.ofFloat(container,
                    "translationY", -container.getMeasuredHeight(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIMATION_DURATION_MS);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The timers start only after the slide-in, so the banner is visible for about
                    // 500 ms + 3000 ms + 500 ms in total.
                    handler.postDelayed(refreshRunnable, 500);
                    handler.postDelayed(dismissRunnable, SHOW_DURATION_MS);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } catch (Exception e) {
            // A failure to add the view is only printed; no timers are started, so the banner
            // never appears.
            e.printStackTrace();
        }
    }
}
