/*
 * Callbacks that DownloadManager runs on the main thread, one per task status change, each given
 * the task.
 */
package com.ralsatec.http.download;

public interface DownloadListener {

    void onStart(DownloadTask info);

    void onProgress(DownloadTask info);

    void onComplete(DownloadTask info);

    void onFailed(DownloadTask info);

    void onPaused(DownloadTask info);

}
