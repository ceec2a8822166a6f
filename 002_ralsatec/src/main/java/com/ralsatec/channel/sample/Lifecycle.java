/*
 * Receives Activity lifecycle callbacks through the ILifecycleBase interface and logs each one
 * under a shared tag. For every callback except onApplicationInit, it also passes the callback's
 * name to HistoryUtils.putToLifeCycleHistory, so the recorded strings follow the order in which
 * the host calls these methods.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;

/**
 * 你的Activity生命周期接口
 */
public class Lifecycle implements ILifecycleBase {

    /**
     * Every callback logs under this one tag, so filtering on it shows the whole callback
     * sequence.
     */
    private static final String TAG = "ralsatec.sample.life";

    @Override
    public void onApplicationInit(Context context) {
        // Application init only logs and adds no history entry, so it never appears among the
        // names this class records.
        Log.d(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        // Each callback passes its own method name as a literal, so keep these strings in step
        // with the method names.
        HistoryUtils.putToLifeCycleHistory("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        HistoryUtils.putToLifeCycleHistory("onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        HistoryUtils.putToLifeCycleHistory("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        HistoryUtils.putToLifeCycleHistory("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        HistoryUtils.putToLifeCycleHistory("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        HistoryUtils.putToLifeCycleHistory("onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
        HistoryUtils.putToLifeCycleHistory("onRestart");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
        HistoryUtils.putToLifeCycleHistory("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Only the callback name is recorded; requestCode, resultCode and data are neither logged
        // nor stored.
        HistoryUtils.putToLifeCycleHistory("onActivityResult");
    }
}
