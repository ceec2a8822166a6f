/*
 * Records the outcome of SDK initialization and passes it on. On success or failure it sets
 * SdkManager's init status to 1 or 2 and tracks an analytics event. It forwards the result to the
 * wrapped listener only when forwarding was armed through setNotifyResult. It then invokes the
 * AFTER_INIT plugin node and writes a JSON record of the result through PathManager to two places.
 * The AtomicBoolean gate lets each arming forward at most one result.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.PathManager;
import com.ralsatec.utils.SdkManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class InitListener implements IInitListener {
    private static String TAG = "frameLib.IL";

    private IInitListener mInitListener = null;
    /**
     * Forwarding gate: true means the next success or failure may be passed on, and a forward
     * resets it to false.
     */
    private final AtomicBoolean mNotifyResult = new AtomicBoolean(false);

    public InitListener(IInitListener initListener) {
        mInitListener = initListener;
    }

    public void setNotifyResult(boolean isNotify) {
        // Only changes a false flag, so once armed it cannot be disarmed here:
        // setNotifyResult(true) followed by setNotifyResult(false) leaves it true until a result
        // uses it up.
        mNotifyResult.compareAndSet(false, isNotify);
    }

    public void notifySuccessResult() {
        // Runs on the caller's thread; the compare-and-set both tests and clears the gate, so two
        // calls after one arming forward onSuccess only once.
        if (mInitListener != null && mNotifyResult.compareAndSet(true, false)) {
            mInitListener.onSuccess();
        }
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status 1 is stored before forwarding and plugins run.
                    SdkManager.getInstance().setInitStatus(1);
                    final Activity activity = SdkManager.getInstance().getActivity();
                    DataAnalyzer.trackMessageEvent(activity, "u_cpInit_end", "");
                    notifySuccessResult();
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_SUCCESS);

                    // Builds
                    // {"action":"init","info":{"status":"success","deviceId":…,"timestamp":millis}};
                    // the failure path adds a "msg" field.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "init");

                    JSONObject jsonInfo = new JSONObject();
                    jsonInfo.put("status", "success");
                    jsonInfo.put("deviceId", SdkManager.getInstance().getDeviceId(activity));
                    jsonInfo.put("timestamp", System.currentTimeMillis());

                    jsonObject.put("info", jsonInfo);

                    PathManager.getInstance(activity).saveToExternal(jsonObject.toString());
                    PathManager.getInstance(activity).saveToSysDir(jsonObject.toString());
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed");
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkManager.getInstance().setInitStatus(2);
                    final Activity activity = SdkManager.getInstance().getActivity();
                    DataAnalyzer.trackMessageEvent(activity, "u_cpInit_end_fail", msg);
                    // The same use-once gate as notifySuccessResult, written inline, so an armed
                    // gate is cleared by whichever result arrives first.
                    if (mInitListener != null && mNotifyResult.compareAndSet(true, false)) {
                        mInitListener.onFailed(msg);
                    }
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_FAILED);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "init");

                    JSONObject jsonInfo = new JSONObject();
                    jsonInfo.put("status", "failed");
                    jsonInfo.put("deviceId", SdkManager.getInstance().getDeviceId(activity));
                    jsonInfo.put("msg", msg);
                    jsonInfo.put("timestamp", System.currentTimeMillis());

                    jsonObject.put("info", jsonInfo);

                    PathManager.getInstance(activity).saveToExternal(jsonObject.toString());
                    PathManager.getInstance(activity).saveToSysDir(jsonObject.toString());
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
