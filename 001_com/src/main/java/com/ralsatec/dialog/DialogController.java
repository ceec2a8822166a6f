/*
 * Declares the operations DialogManager invokes on each dialog it stacks: show, hide, pause,
 * release and destroy during its lifecycle, plus handlers that receive activity results and new
 * intents routed to the top dialog.
 */
package com.ralsatec.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

public interface DialogController {
    void afterShow();

    void show();
    void hide();
    void destroy();
    void pause();
    void handleActivityResult(int requestCode, int resultCode, Intent intent);
    void handleNewIntent(Intent intent);
    void setDismissible(boolean dismissible);
    boolean isDismissed();
    void release();

    View getContentView();
    View getDecorView();

    void onConfigurationChanged(Configuration configuration);
}
