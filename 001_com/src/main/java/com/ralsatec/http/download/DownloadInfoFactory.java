/*
 * Builds the DownloadTask record for a download: it derives file names from the hashed id, keeps
 * them in an ultra folder under the app's external downloads directory, and sets the initial state
 * from what is already on disk. A finished file gives a task at status 4, while a missing one
 * gives status 0 and a temporary file whose length counts as bytes already downloaded.
 * cleanStaleFiles hands the internal files directory and the package's last update time to a
 * background CacheCleanTask.
 */
package com.ralsatec.http.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.PermissionUtils;
import com.ralsatec.utils.TaskExecutor;

import java.io.File;

public class DownloadInfoFactory {
    private static final String APK_EXTENSION = ".apk";
    private static final String ULTRA_DIR = "/ultra";
    private static final String UPDATE_PREFIX = "Update";

    private DownloadTask buildDownloadInfo(Context context, String downloadId, String fileName, String fileExtension) {
        // The final and temporary file names both derive from this base: the final one adds the
        // extension and the temporary one has none.
        String baseName = UPDATE_PREFIX + AppInitializer.hashName(downloadId);
        
        File storageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ULTRA_DIR);
        if (!storageDir.exists()) {
            // mkdirs also creates any missing parent directories.
            storageDir.mkdirs();
        }
        
        File targetFile = new File(storageDir, baseName + fileExtension);
        
        DownloadTask info = new DownloadTask();
        info.setKey(downloadId);
        info.setFile(targetFile);
        // Every caller passes the address first (the task's key) and a name or "" second.
        info.setUrl(downloadId);
        
        // A final file that already exists is reported as done, with total and downloaded sizes
        // both equal to its length. DownloadManager dispatches status 4 as onComplete.
        if (targetFile.exists()) {
            info.setTotalSize(targetFile.length());
            info.setDownloadedBytes(targetFile.length());
            info.setStatus(4);
        } else {
            File tempFile = new File(storageDir, baseName);
            // A leftover temporary file keeps its length as the downloaded count, so a 3 MB temp
            // file starts the task at 3 MB. DownloadManager's handler ignores status 0.
            if (tempFile.exists()) {
                info.setDownloadedBytes(tempFile.length());
            }
            info.setTempFile(tempFile);
            info.setStatus(0);
        }
        
        return info;
    }


    public DownloadTask newDownloadInfo(Context context, String downloadId, String fileName) {
        return buildDownloadInfo(context, downloadId, fileName, APK_EXTENSION);
    }

    
    public DownloadTask newDownloadInfo(Context context, String downloadId, String fileName, String fileExtension){
        return buildDownloadInfo(context, downloadId, fileName, fileExtension);
    }

    /**
     * Only the package lookup runs on the caller's thread, and the cleanup itself goes to
     * TaskExecutor. If the lookup fails, the error is printed and nothing is scheduled.
     */
    public static void cleanStaleFiles(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long lastUpdateTime = packageInfo.lastUpdateTime;
            File cacheDir = context.getFilesDir();
            TaskExecutor.getInstance().execute(new CacheCleanTask(cacheDir, lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isStorageAvailable(Context context){
        String state = Environment.getExternalStorageState();
        // Unmounted storage gives false. Mounted storage gives true before Android M, and from M
        // on it depends on the write permission.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            return PermissionUtils.hasPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return false;
    }
}
