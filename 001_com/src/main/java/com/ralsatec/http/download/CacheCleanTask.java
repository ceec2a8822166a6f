/*
 * Deletes only the plain files directly inside dir whose modification time is strictly earlier
 * than lastUpdateTime; subdirectories and their contents are left alone.
 */
package com.ralsatec.http.download;

import java.io.File;

/**
 * Deletes the files of dir that were written before the app was last installed or updated.
 */
public class CacheCleanTask implements Runnable {
    private final File dir;
    private final long lastUpdateTime;

    public CacheCleanTask(File dir, long lastUpdateTime) {
        this.dir = dir;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void run() {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or is not a directory, so nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < lastUpdateTime) {
                file.delete();
            }
        }
    }
}
