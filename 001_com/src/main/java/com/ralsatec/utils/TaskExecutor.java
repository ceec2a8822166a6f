/*
 * Hands background work to one shared cached thread pool, created once when the class loads.
 */
package com.ralsatec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads for requests, downloads and file work.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * Threads are added as needed with no upper limit, and they are not daemon threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
