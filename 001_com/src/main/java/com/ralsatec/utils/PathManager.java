/*
 * Singleton that builds record file names and external-storage directories and writes or deletes
 * records through DeviceIdStore. The first getInstance call fixes the activity, two file names
 * built from the package name, SDK id and decrypted name parts, and two directories; later calls
 * return the same instance and ignore their argument. saveToExternal writes only into an existing
 * directory, saveToSysDir creates its directory when needed, and clearCache deletes the external
 * record on a TaskExecutor thread.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;

import java.io.File;

public class PathManager {

    private static String externalDir = "";
    private static String sysDir = "";
    private static Activity activity;
    private static final String LOG_TAG = "frameLib.lgsu";
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PathManager instance = null;
    private String dataFileName = "";
    private String sysDataFileName = "";

    /**
     * If a lookup or decryption throws, any name not yet built stays "".
     */
    private PathManager() {
        try {
            dataFileName = SdkManager.getInstance().getPackageName() + AppInitializer.decrypt(SdkConstants.encryptedFileNameInfix, AppInitializer.getKey()) + SdkConfig.getInstance().getSdkId() + AppInitializer.decrypt(SdkConstants.encryptedFileNameSuffix, AppInitializer.getKey());
            sysDataFileName = SdkManager.getInstance().getPackageName() + ".acmeplay." + SdkConfig.getInstance().getSdkId() + AppInitializer.decrypt(SdkConstants.encryptedFileNameSuffix, AppInitializer.getKey());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static PathManager getInstance(Activity currentActivity) {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    activity = currentActivity;
                    instance = new PathManager();
                    try {
                        // sysDir is assigned after externalDir; if decrypting the external name
                        // throws, externalDir is reset to "" and sysDir is never set, so both stay
                        // "".
                        externalDir = Environment.getExternalStorageDirectory() + File.separator + AppInitializer.decrypt(SdkConstants.encryptedExternalDir, AppInitializer.getKey());
                        sysDir = Environment.getExternalStorageDirectory() + File.separator + "sysacmeplay";
                    } catch (Exception e) {
                        externalDir = "";
                    }
                }
            }
        }
        return instance;
    }

    public synchronized void saveToExternal(String record) {
        try {
            Log.d(LOG_TAG, "ds");
            File file = new File(externalDir);
            // The directory must already exist; nothing is created here, so the write is skipped
            // without notice when it is absent.
            if (file.exists() && file.isDirectory()) {
                Log.d(LOG_TAG, "ds...do");
                DeviceIdStore.getInstance().write(externalDir, dataFileName, record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveToSysDir(String record) {
        try {
            Log.d(LOG_TAG, "ds");
            File folder = new File(sysDir);
            // A missing folder is created first.
            if (!folder.exists()) {
                // mkdir creates only the last path level and its result is not checked; the
                // isDirectory test below decides whether the write happens.
                folder.mkdir();
            }
            if (folder.isDirectory()) {
                Log.d(LOG_TAG, "ds...do");
                DeviceIdStore.getInstance().write(sysDir, sysDataFileName, record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        try {
            Log.d(LOG_TAG, "cl");
            // Runs asynchronously, so the file may still exist when clearCache returns, and
            // exceptions thrown inside run are not caught by this try.
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    File file = new File(externalDir);
                    if (file.exists() && file.isDirectory()) {
                        Log.d(LOG_TAG, "cl" + "...do");
                        DeviceIdStore.getInstance().delete(externalDir, dataFileName);
                    }

                }
            });

        } catch (Exception e) {
        }
    }

}
