/*
 * Keeps one DownloadRunnable per key and relays its status changes to listeners on the main
 * thread. Starting a key builds a DownloadTask through DownloadInfoFactory, submits the runnable
 * to TaskExecutor and records it in the map, and repeat starts are ignored while the key is
 * present. Runnables report through onTaskChanged, which posts to the main-thread handler. After a
 * failed, completed or paused report the key is dropped, so it can be started again.
 */
package com.ralsatec.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsatec.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements TaskStateListener {

    private static DownloadManager instance;

    //下载任务信息工厂
    private DownloadInfoFactory infoFactory = new DownloadInfoFactory();

    //下载任务
    private Map<String, DownloadRunnable> tasks = new ConcurrentHashMap<String, DownloadRunnable>();
    //下载任务监听器
    private List<DownloadListener> listeners = new ArrayList<>();

    private DownloadManager() {
    }

    /**
     * Lazy singleton: synchronizing stops two threads from creating separate managers, each with
     * its own task map.
     */
    public synchronized static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private void startTask(Context context, String key, String fileName, String fileExtension) {
        if (hasTask(key))
            return;
        //新建任务信息
        DownloadTask info;
        //建立任务
        if(TextUtils.isEmpty(fileExtension)){
            info = infoFactory.newDownloadInfo(context, key, fileName);
        }else{
             info = infoFactory.newDownloadInfo(context, key, fileName, fileExtension);
        }
        DownloadRunnable task = new DownloadRunnable(info, this);
        //添加任务到线程池
        TaskExecutor.getInstance().execute(task);
        //添加到具柄
        tasks.put(key, task);
    }

    private void removeTask(String key) {
        if (hasTask(key))
            tasks.remove(key);
    }

    public void startDownload(Context context, String key, String fileName) {
        startTask(context, key, fileName,"");
    }

    public void startDownload(Context context, String key, String fileName, String fileExtension) {
        startTask(context, key, fileName,fileExtension);
    }

    public DownloadTask newDownloadInfo(Context context, String key, String fileName) {
        return infoFactory.newDownloadInfo(context, key, fileName);
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * This only signals the runnable. The map entry stays until a status 3, 4 or 5 report reaches
     * the handler.
     */
    public void pause(String key) {
        if (hasTask(key))
            tasks.get(key).pause();
    }

    public boolean hasTask(String key) {
        return tasks.containsKey(key);
    }

    @Override
    public void onTaskChanged(DownloadRunnable task) {
        //使用主线程分发状态变化
        Message msg = Message.obtain(handler);
        DownloadTask info = task.getInfo();
        msg.what = info.getStatus();
        msg.obj = info;
        msg.sendToTarget();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Start and progress return early and keep the task registered, so only statuses 3
                // to 5 fall through to the removal below.
                case 1:
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onStart((DownloadTask)msg.obj);
                    }
                    return;
                case 2:
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onProgress((DownloadTask)msg.obj);
                    }
                    return;
                case 3:
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onFailed((DownloadTask)msg.obj);
                    }
                    break;
                case 4:
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onComplete((DownloadTask) msg.obj);
                    }
                    break;
                case 5:
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPaused((DownloadTask)msg.obj);
                    }
                    break;
                // Status 0 and any unknown value are ignored: no listener is called and nothing is
                // removed.
                default:
                    return;
            }
            // The map is keyed by the key given to startDownload, and the factory stores that same
            // value as the url, so this removes the entry that just finished.
            removeTask(((DownloadTask)msg.obj).getUrl());
        }
    };
}
