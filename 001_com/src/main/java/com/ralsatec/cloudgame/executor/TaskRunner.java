/*
 * Hands each Runnable straight to the TaskExecutor singleton or to AppUtils.runTask, adding no
 * logic of its own.
 */
package com.ralsatec.cloudgame.executor;

import com.ralsatec.utils.TaskExecutor;
import com.ralsatec.utils.AppUtils;

public class TaskRunner {
    public static void execute(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    public static void executeAsync(Runnable runnable) {
        AppUtils.runTask(runnable);
    }
}
