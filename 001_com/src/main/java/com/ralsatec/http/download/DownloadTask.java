/*
 * Holds the shared state of one download; DownloadRunnable updates it through the setters while
 * other threads poll status and counts, and the is* methods read nothing but status and errorCode.
 */
package com.ralsatec.http.download;

import java.io.File;

/**
 * The record of one download: where it comes from, where it goes and how far it got. Written on
 * the download thread and read on the main thread, hence volatile.
 * Status: 0 new, 1 started (size known), 2 downloading, 3 failed, 4 complete, 5 paused.
 */
public class DownloadTask {
    private volatile String key;
    private volatile String url;
    private volatile File file;
    private volatile File tempFile;
    private volatile String expectedHash;
    /**
     * Set to the content length plus any resumed bytes when the transfer starts, and back to 0 on
     * failure.
     */
    private volatile long totalSize;
    /**
     * Bytes already in tempFile; the next request's Range and the file seek both start here, so it
     * must match the kept bytes for a resume to join up.
     */
    private volatile long downloadedBytes;
    private volatile int status;
    // DownloadRunnable marks a lack of space with error 0, so "no error" is -1.
    private volatile int errorCode = -1;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public String getExpectedHash() {
        return expectedHash;
    }

    public void setExpectedHash(String expectedHash) {
        this.expectedHash = expectedHash;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * DownloadRunnable's error codes: 0 no space, 1 transfer error, 2 bad answer, 3 redirect without
     * a place, 4 file does not match its hash.
     */
    public String getErrorMessage() {
        // Any case other than a failure with code 0 gets the generic text, so a task with no error
        // yet reads download failed (-1).
        return isNoMemory() ? "no space left" : "download failed (" + errorCode + ")";
    }

    public boolean isCompleted() {
        return status == 4;
    }

    /**
     * True once the user paused the task: DownloadRunnable stops its transfer loop on it.
     */
    public boolean isPaused() {
        return status == 5;
    }

    public boolean isFailed() {
        return status == 3;
    }

    public boolean isNoMemory() {
        // Needs status 3 as well, so a code 0 left from an earlier failure stops counting once the
        // task leaves the failed state; nothing shown resets errorCode.
        return status == 3 && errorCode == 0;
    }
}
