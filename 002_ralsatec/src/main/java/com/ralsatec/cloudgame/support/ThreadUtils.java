package com.ralsatec.cloudgame.support;

import com.ralsatec.utils.AppInfo;
import com.ralsatec.utils.WorkerThreadPool;

/**
 * These only forward the runnable. Nothing here adds waiting, ordering or exception handling.
 */
public class ThreadUtils {

    public static void runOnWorker(Runnable runnable) {
        WorkerThreadPool.getInstance().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        AppInfo.runOnUiThread(runnable);
    }

}
