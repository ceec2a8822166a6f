/*
 * Every callback names the download by its id; progress gives the bytes so far and the total, and
 * success gives the saved file's path.
 */
package com.ralsatec.listener;

/**
 * The game hears the progress of a download it started through HotfixSdk.
 */
public interface IDownloadListener {
    void onStart(String id);

    void onDownloading(String id, long downloaded, long total);

    void onDownloadSuccess(String id, String path);

    void onDownloadFailed(String id, String errMsg);

    void onDownloadCancel(String id);
}
