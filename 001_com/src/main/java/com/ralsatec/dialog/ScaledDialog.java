package com.ralsatec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScaledDialog extends Dialog {
    /** Reference DPI for scaling calculations */
    private static final float REFERENCE_DENSITY_DPI = 480.0f;

    /** Max DPs for dialog size */
    private static final float MAX_WIDTH_DP = 330.0f;
    private static final float MAX_HEIGHT_DP = 330.0f;

    /** Cached dialog dimensions for performance */
    private int cachedDialogWidth = 0;
    private int cachedDialogHeight = 0;

    protected final DisplayMetrics displayMetrics;

    protected Context context;

    public ScaledDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        configureWindow();
    }

    public ScaledDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        configureWindow();
    }

    public ScaledDialog(Context context) {
        super(context);
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        configureWindow();
    }

    private void configureWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void show() {
        super.show();
        // The window is 10% wider and 15% taller than the computed size, so 972 x 864 becomes 1069
        // x 993, then kept within the screen's width and height.
        getWindow().setLayout(Math.min((int) (getDialogWidth() * 1.1), displayMetrics.widthPixels), Math.min((int) (getDialogHeight() * 1.15), displayMetrics.heightPixels));
    }

    /**
     * Converts density-independent pixels to device pixels
     */
    protected int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Calculates scaled dialog width based on device density and screen size
     */
    public int getDialogWidth() {
        // The cache belongs to this dialog, so a later dialog computes its own width from the
        // display metrics it sees.
        if (cachedDialogWidth > 0) {
            return cachedDialogWidth;
        }
        // Example: 640 dpi, 1440 px shortest side, density 4 gives scale 480/640 = 0.75, then 1440
        // * 0.75 * 0.9 = 972, under the 1320 px cap, so 972. A densityDpi of 0 gives Infinity,
        // clamped to 1.
        float scaleFactor = REFERENCE_DENSITY_DPI / displayMetrics.densityDpi;
        if (scaleFactor > 1.0f) scaleFactor = 1.0f;

        int smallestWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Calculate scaled width (90% of smallest screen dimension)
        cachedDialogWidth = (int) (smallestWidth * scaleFactor * 0.9);

        // Cap at max DPs setting
        cachedDialogWidth = Math.min(cachedDialogWidth, dpToPx(MAX_WIDTH_DP));

        // Below 860 px the width jumps to 946 (860 * 1.1f), overriding the dp cap; only the screen
        // clamp after it can shrink it, so a 720 px screen still ends at 720.
        if (cachedDialogWidth < 860) {
            cachedDialogWidth = (int) (860 * 1.1f);
        }

        if (cachedDialogWidth > smallestWidth) {
            cachedDialogWidth = smallestWidth;
        }

        return cachedDialogWidth;
    }

    /**
     * Calculates scaled dialog height based on device density and screen size
     */
    public int getDialogHeight() {
        if (cachedDialogHeight > 0) {
            return cachedDialogHeight;
        }
        // Same example: 1440 * 0.75 * 0.8 = 864, above the 860 floor, so 864. Like the width, the
        // value is cached per dialog.
        float scaleFactor = REFERENCE_DENSITY_DPI / displayMetrics.densityDpi;
        if (scaleFactor > 1.0f) scaleFactor = 1.0f;

        int smallestWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Calculate scaled height (80% of smallest screen dimension)
        cachedDialogHeight = (int) (smallestWidth * scaleFactor * 0.8);

        // Cap at max DPs setting
        cachedDialogHeight = Math.min(cachedDialogHeight, dpToPx(MAX_HEIGHT_DP));

        // Unlike the width, the height floor is exactly 860 px, with no 1.1 factor.
        if (cachedDialogHeight < 860) {
            cachedDialogHeight = 860;
        }

        if (cachedDialogHeight > smallestWidth) {
            cachedDialogHeight = smallestWidth;
        }

        return cachedDialogHeight;
    }
}
