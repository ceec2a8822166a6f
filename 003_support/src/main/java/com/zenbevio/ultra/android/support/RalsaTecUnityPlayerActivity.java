/*
 * Extends Unity's player activity and forwards each lifecycle, new-intent, activity-result,
 * configuration and permission callback to the RalsaTec singleton, passing itself as the activity.
 * Every override calls the superclass first, so the Unity player has handled each event before the
 * SDK sees it. The singleton is looked up on every call and never stored in a field.
 */
package com.zenbevio.ultra.android.support;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralsatec.RalsaTec;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game activity on Unity's player: it hands its lifecycle to the SDK.
 */
public class RalsaTecUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RalsaTec.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RalsaTec.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RalsaTec.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RalsaTec.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RalsaTec.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RalsaTec.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The superclass finishes its own teardown before the SDK is told, so the SDK receives an
        // activity that is already past onDestroy.
        RalsaTec.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RalsaTec.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RalsaTec.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RalsaTec.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RalsaTec.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
