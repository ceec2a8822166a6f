/*
 * Static wrappers that pass a Runnable either to the shared TaskExecutor instance or to
 * AppUtils.runOnUiThread.
 */
package com.ralsatec.cloudgame.support;

import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.TaskExecutor;

public class ThreadUtils {

    public static void runOnWorker(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        AppUtils.runOnUiThread(runnable);
    }

}
