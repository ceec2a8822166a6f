/*
 * Runs speed probes on a cached thread pool of its own, kept apart from TaskExecutor's pool.
 */
package com.ralsatec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads for the speed probes, apart from TaskExecutor: a probe's caller waits on them.
 */
public class SpeedTestExecutor {
    private static final SpeedTestExecutor instance = new SpeedTestExecutor();
    /**
     * A cached pool starts a new thread whenever none is idle, so probes never queue behind one
     * another, and idle threads end after sixty seconds.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static SpeedTestExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
