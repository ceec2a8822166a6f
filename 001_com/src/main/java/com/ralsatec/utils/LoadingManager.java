/*
 * Shows and hides one untitled spinner dialog that the user cannot cancel. Both calls are posted
 * through AppUtils.runOnMainThread, and the dialog field is touched only inside those runnables.
 */
package com.ralsatec.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinner shown while the SDK waits for its server. Calls may come from any thread, and a
 * hide without a show does nothing.
 */
public class LoadingManager {
    private static final LoadingManager instance = new LoadingManager();
    /**
     * The dialog now shown, or null when there is none.
     */
    private Dialog dialog;

    public static LoadingManager getInstance() {
        return instance;
    }

    public void show(final Context context) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A second show while one is visible is ignored, so this instance keeps at most
                // one spinner on screen.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                try {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(new ProgressBar(context));
                    // The transparent window background leaves only the ProgressBar visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Back does not close it, so only hide removes it.
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    // If building or showing the dialog fails, the field is cleared, so a later
                    // show tries again and hide finds nothing to dismiss.
                    dialog = null;
                }
            }
        });
    }

    public void hide() {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        // dismiss may throw when the window is already gone, and the field is
                        // cleared either way.
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    dialog = null;
                }
            }
        });
    }
}
