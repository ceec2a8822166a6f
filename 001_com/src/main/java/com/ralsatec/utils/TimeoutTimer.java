/*
 * One-shot timeout: schedule posts a callback after a delay, on the main looper when built on the
 * main thread and otherwise on a HandlerThread of its own. isTimedOut reports whether it fired,
 * and cancel stops it and ends the thread. After cancel the handler is null, so later schedule
 * calls do nothing.
 */
package com.ralsatec.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutTimer {
    private AtomicBoolean timedOut = new AtomicBoolean(false);
    private Handler handler;
    private HandlerThread thread;
    private Runnable pendingTask;

    public TimeoutTimer() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            thread = new HandlerThread("Timeout");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

    public void schedule(long delayMs, TimeoutCallback callback) {
        if (callback == null || handler == null) return;

        // The flag is set before the callback runs, so isTimedOut is already true inside
        // onTimeout; only the last scheduled task is remembered for cancel.
        pendingTask = () -> {
            timedOut.compareAndSet(false, true);
            callback.onTimeout();
        };
        handler.postDelayed(pendingTask, delayMs);
    }

    public boolean isTimedOut() {
        return timedOut.get();
    }

    public boolean cancel() {
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }
        if (thread != null) {
            thread.quit();
        }
        handler = null;
        thread = null;
        // True when cancelled before the timeout ran, false when it had already fired.
        return !timedOut.get();
    }

}
