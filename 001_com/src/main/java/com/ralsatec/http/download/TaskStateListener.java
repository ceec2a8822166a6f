/*
 * Receives the runnable itself, so the state is read through its getInfo.
 */
package com.ralsatec.http.download;

/**
 * Told by a running DownloadRunnable each time its record changes.
 */
public interface TaskStateListener {
    void onTaskChanged(DownloadRunnable task);
}
