package com.ralsatec.http.download;

/**
 * Told by a running DownloadTask2 each time its record changes.
 */
public interface TaskStateListener {
    void onTaskChanged(DownloadTask2 task);
}
