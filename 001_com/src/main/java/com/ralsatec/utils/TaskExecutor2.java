package com.ralsatec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads for the speed probes, apart from TaskExecutor: a probe's caller waits on them.
 */
public class TaskExecutor2 {
    private static final TaskExecutor2 instance = new TaskExecutor2();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor2 getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
