/*
 * Lets a host Application start the SDK from its own onCreate instead of extending SdkApplication.
 * It runs the attach-phase and create-phase setup calls in one pass, with the Application object
 * itself as the context. It also adapts the host's IDownloadListener callbacks onto
 * DownloadManager's DownloadListener interface. A map from each host listener to its adapter lets
 * that same adapter be removed later. getPluginInfo and startTask forward directly to SdkHttpApi
 * and DownloadManager.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.cloudgame.CloudGameManager;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatManager;
import com.ralsatec.error.CrashReporter;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.http.download.DownloadTask;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.ApplicationHolder;
import com.ralsatec.utils.IntegrationCheck;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the SdkApplication startup steps from one onCreate call. It skips MultiDex.install.
 */
public class HotfixSdk {
    private static volatile HotfixSdk instance;
    /**
     * Keyed by the host listener, so unRegisterDownloadListener can find the exact adapter object
     * that was added to DownloadManager.
     */
    private Map<IDownloadListener, DownloadListener> downloadListeners = new HashMap<>();

    /**
     * Protected rather than private, so a subclass can override the two adapter hooks; getInstance
     * itself only ever creates a plain HotfixSdk.
     */
    protected HotfixSdk() {
    }

    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    public void getPluginInfo(Context context, HashMap<String, Object> map, ICommonListener iCommonListener) {
        SdkHttpApi.getInstance().postParams(context, map, iCommonListener);
    }

    /**
     * The steps follow SdkApplication's attachBaseContext and then its onCreate. Config and crash
     * reporting come before adapterChannelApi. SdkManager receives the package name and context
     * before adapterPluginApi and initPlugin. Plugins see ON_APPLICATION_ATTACH before
     * SdkManager.onAppCreate and ON_APPLICATION_CREATE.
     */
    public void onCreate(Application application) {
        Log.d("frameLib.app", "attach");
        ApplicationHolder.setApplication(application);
        CompatManager.getInstance().init(application);
        CloudGameManager.getInstance().setContext(application);
        Log.d("frameLib.app", "attach eus.i");
        AppInitializer.initialize();
        Log.d("frameLib.app", "attach cu.i");
        SdkConfig.getInstance().init(application);
        CrashReporter.getInstance().init(application);
        adapterChannelApi();
        SdkManager.getInstance().setPackageName(application.getPackageName());
        SdkManager.getInstance().setContext(application);
        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(application);
        // Only Exception is caught, so a failing attach hook is logged and startup continues,
        // while an Error still propagates out of onCreate.
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, application);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Set before onAppCreate, as in SdkApplication, and set even if the attach hook threw.
        IntegrationCheck.applicationIntegrated = true;
        SdkManager.getInstance().onAppCreate(application);
        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, application);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Both calls take getApplicationContext(), whereas SdkApplication hands its own
        // Application object to initWithoutListener.
        DataAnalyzer.init(application.getApplicationContext());
        SdkHttpApi.getInstance().initWithoutListener(application.getApplicationContext());
    }

    /**
     * Empty hook run after crash reporting is set up and before SdkManager receives the package
     * name; a subclass overrides it to insert channel-specific steps at that point.
     */
    public void adapterChannelApi() {
    }

    /**
     * Empty hook run after SdkManager has its context and before initPlugin, so an override can
     * prepare plugin-side APIs before plugins are loaded.
     */
    public void adapterPluginApi() {
    }

    /**
     * Null listeners are ignored. Each call builds a new adapter that reports every task event to
     * the host by DownloadTask.getKey() instead of passing the task object itself.
     */
    public void registerDownloadListener(IDownloadListener iDownloadListener) {
        if (iDownloadListener == null) {
            return;
        }
        DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onStart(DownloadTask downloadTask) {
                iDownloadListener.onStart(downloadTask.getKey());
            }

            @Override
            public void onProgress(DownloadTask downloadTask) {
                iDownloadListener.onDownloading(downloadTask.getKey(), downloadTask.getDownloadedBytes(), downloadTask.getTotalSize());
            }

            @Override
            public void onComplete(DownloadTask downloadTask) {
                // getFile() is dereferenced, so a completed task must carry a non-null file, or
                // this callback throws.
                iDownloadListener.onDownloadSuccess(downloadTask.getKey(), downloadTask.getFile().getAbsolutePath());
            }

            @Override
            public void onFailed(DownloadTask downloadTask) {
                iDownloadListener.onDownloadFailed(downloadTask.getKey(), downloadTask.getErrorMessage());
            }

            @Override
            public void onPaused(DownloadTask downloadTask) {
                // A paused task is reported to the host as a cancel; the host has no separate
                // pause callback.
                iDownloadListener.onDownloadCancel(downloadTask.getKey());
            }

        };
        downloadListeners.put(iDownloadListener, downloadListener);
        DownloadManager.getInstance().addListener(downloadListener);
    }

    public void unRegisterDownloadListener(IDownloadListener iDownloadListener) {
        if (iDownloadListener == null) {
            return;
        }
        // Unknown listeners are ignored. remove returns the same adapter that was passed to
        // addListener, so DownloadManager drops that exact object.
        if (downloadListeners.containsKey(iDownloadListener)) {
            DownloadListener downloadListener = downloadListeners.remove(iDownloadListener);
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }

    public void startTask(Context context, String url, String apkPath) {
        DownloadManager.getInstance().startDownload(context, url, apkPath);
    }
}
