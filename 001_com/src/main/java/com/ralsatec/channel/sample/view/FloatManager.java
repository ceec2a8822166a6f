/*
 * Shows a draggable floating icon over the activity's window and opens FloatMenuDialog when the
 * icon is tapped. init must run first, because it builds the single instance, its window layout
 * parameters and the ImageView. showFloatView and hideFloatView then add or remove that view
 * through the WindowManager, and the shown flag keeps the two calls paired. DragTouchListener
 * writes new coordinates into the same layoutParams and pushes them with updateViewLayout.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.ralsatec.utils.ResourceUtils;

public class FloatManager {

    private static FloatManager instance;

    /**
     * Static so dpToPx can read the display density. The constructor assigns it, and init runs the
     * constructor before any dpToPx call.
     */
    private static Activity activity;
    private ImageView floatView;
    private boolean shown;
    private WindowManager windowManager;
    private LayoutParams layoutParams;

    private FloatManager(Activity activity) {
        FloatManager.activity = activity;
    }

    /**
     * 初始化
     *
     * @param activity Activity
     */
    public static void init(Activity activity) {
        // Only the first call builds anything; later calls, even with another Activity, keep the
        // first one.
        if (instance == null) {
            instance = new FloatManager(activity);
            instance.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            instance.layoutParams = new LayoutParams();
            instance.layoutParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
            instance.layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so touches outside the icon and key input still
            // reach the activity below.
            instance.layoutParams.flags = instance.layoutParams.flags
                    | LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_FULLSCREEN;
            // With START|TOP gravity, x and y are offsets from the top-left corner, so the icon
            // starts at 0,0.
            instance.layoutParams.gravity = Gravity.START | Gravity.TOP;
            instance.layoutParams.x = 0;
            instance.layoutParams.y = 0;

            instance.layoutParams.width = dpToPx(50);
            instance.layoutParams.height = dpToPx(50);

            ImageView floatView = new ImageView(activity);
            floatView.setImageResource(ResourceUtils.getDrawableId(activity, "ic_hu_float_sample"));

            instance.floatView = floatView;
            floatView.setOnTouchListener(new DragTouchListener(instance));
            instance.floatView.setOnClickListener(v -> instance.showMenu(activity));
        }
    }

    private void showMenu(Activity activity) {
        AlertDialog dialog = new FloatMenuDialog(activity);
        dialog.show();
    }

    /**
     * 向窗口添加浮标
     */
    public static void showFloatView() {
        // The shown flag stops the same view being added twice or removed when absent; before init
        // both methods do nothing.
        if (instance != null && !instance.shown) {
            instance.windowManager.addView(instance.floatView, instance.layoutParams);
            instance.shown = true;
        }
    }

    /**
     * 从窗口移除浮标
     */
    public static void hideFloatView() {
        if (instance != null && instance.shown) {
            instance.windowManager.removeView(instance.floatView);
            instance.shown = false;
        }
    }

    private static int dpToPx(float dp) {
        // Zero or negative values return unchanged; otherwise rounds to nearest, e.g. 50dp at
        // density 2.75 gives 137.5 + 0.5 = 138.
        if (dp <= 0) {
            return (int) dp;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private static class DragTouchListener implements View.OnTouchListener {
        private final FloatManager manager;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;

        public DragTouchListener(FloatManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false on down and on small moves lets the view's own click handling run,
            // so a tap opens the menu. Once a move passes the threshold, the event is consumed and
            // the up event fires no click.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    // Because lastX and lastY then take the raw down position, the first move
                    // compares a horizontal gap of 0 and a vertical gap of 25 against half the
                    // icon size.
                    downY = event.getRawY() - 25;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // 移动距离超过浮标一半大小时才跟随拖动
                    if (Math.abs(downX - lastX) > v.getWidth() / 2
                            || Math.abs(downY - lastY) > v.getHeight() / 2) {
                        // Centres the icon under the finger by subtracting half its width and
                        // height.
                        manager.layoutParams.x = (int) event.getRawX() - v.getWidth() / 2;
                        manager.layoutParams.y = (int) event.getRawY() - v.getHeight() / 2;
                        manager.windowManager.updateViewLayout(v, manager.layoutParams);
                        return true;
                    }
                    break;
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return false;
        }

    }
}
