/*
 * Receives the game activity's lifecycle events from RalsaTec, which forwards each one here before
 * any SDK dialog handling. onApplicationInit takes only a Context.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, handed on to the channel.
 */
public interface ILifecycleBase {
    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * These two default to doing nothing, so a channel overrides them only when it needs them.
     */
    default void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
