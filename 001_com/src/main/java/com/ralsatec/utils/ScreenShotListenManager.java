/*
 * Detects screenshots by watching the MediaStore image tables and passing new screenshot paths to
 * a ScreenShotListener. startListen registers content observers for internal and external images,
 * and each change runs a query on the main thread for the newest png or jpeg image. That image is
 * reported only if it was added since startListen and within the last ten seconds, has a
 * screenshot keyword in its path, and was not reported recently. One instance is shared through
 * getInstance. getInstance, startListen and stopListen all require the main thread, which also
 * keeps the handled-path list on one thread.
 */
package com.ralsatec.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotListenManager {

    /**
     * 读取媒体数据库时需要读取的列，
     * 分别为：
     * 1. 所在目录名；
     * 2. 文件路径；
     * 3. 文件大小；
     * 4. 宽度；
     * 5. 高度；
     * 6. mime类型；
     * 7. 加入时间。
     */
    private static final String[] MEDIA_PROJECTION = {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
    };
    /**
     * 截屏依据中的路径判断关键字
     */
    private static final String[] SCREENSHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};
    private static final String TAG = "ScreenShotListenManager";
    /**
     * 内部储存器内容观察者
     */
    private MediaObserver internalObserver;
    /**
     * 外部储存器内容观察者
     */
    private MediaObserver externalObserver;
    /**
     * 运行在 UI 线程的 Handler，用于运行内容观察者回调
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The context passed to the first getInstance call is kept for the life of the singleton;
     * contexts passed later are ignored.
     */
    private final Context context;
    private final String[] imageMimeTypes = new String[]{"image/png", "image/jpeg"};
    /**
     * 获取真实屏幕的大小
     */
    private static Point screenSize;
    private static ScreenShotListenManager instance;
    /**
     * 已回调过的路径
     */
    private final List<String> handledPaths = new ArrayList<>();
    /**
     * 截屏回调监听器
     */
    private ScreenShotListener listener;
    /**
     * 截屏起始时间
     */
    private long startTime = 0L;

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("the context must not be null");
        }
        this.context = context;
        // 获取屏幕真实的分辨率
        if (screenSize == null) {
            // A null result is only logged and does not stop construction.
            screenSize = ScreenUtils.getRealSize(context);
            if (screenSize != null) {
                Log.d(TAG, "Screen Real Size: " + screenSize.x + " * " + screenSize.y);
            } else {
                Log.d(TAG, "Get screen real size failed");
            }
        }
    }

    /**
     * 单例
     */
    public static ScreenShotListenManager getInstance(Context context) {
        ensureMainThread();
        // The null check runs outside the lock with no second check inside; this holds because
        // ensureMainThread has already confined callers to the main thread.
        if (instance == null) {
            synchronized (ScreenShotListenManager.class) {
                instance = new ScreenShotListenManager(context);
            }
        }
        return instance;
    }

    private void unregister(MediaObserver observer) {
        if (null != observer) {
            // Exceptions from unregistering are printed and swallowed, so stopping and restarting
            // continue even when the observer was never registered.
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * build query options with args
     */
    private Bundle buildQueryArgs(String selectionStatement, String[] selectionArgs, String orderBy, int limit, int offset) {
        // Returns null when no selection, arguments or order are given, so limit and offset are
        // then dropped as well.
        if (null == selectionStatement && null == selectionArgs && null == orderBy) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (null != selectionStatement) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionStatement);
        }
        if (null != selectionArgs) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (null != orderBy) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
        }
        // Limit and offset share one string value; a limit of 1 and an offset of 0 give "1 offset
        // 0".
        queryArgs.putString("android:query-arg-sql-limit", limit + " offset " + offset);
        return queryArgs;
    }

    /**
     * 读取媒体数据库中最新的一张图片，并判断是否为截屏
     */
    private void checkLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // The newest matching row of the external Files table is read on every change
            // notification.
            Uri query = MediaStore.Files.getContentUri("external");
            // Q and later pass the selection, the order and a limit of 1 as a query Bundle; older
            // versions put limit 1 inside the sort order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 查询语句：检索出 mime 类型为 png 或 jpeg 的图片
                String selectionStatement = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " AND " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                Bundle queryArgs = buildQueryArgs(selectionStatement, imageMimeTypes, MediaStore.Images.Media._ID + " DESC", 1, 0);
                cursor = context.getContentResolver().query(query, MEDIA_PROJECTION, queryArgs, null);
            } else {
                // 查询语句：检索出 mime 类型为 png 或 jpeg 的图片
                String selectionStatement = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " AND " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                String sortOrder = MediaStore.Images.Media._ID + " DESC limit 1 ";
                cursor = context.getContentResolver().query(query, MEDIA_PROJECTION, selectionStatement, imageMimeTypes, sortOrder);
            }
            // A null cursor or an empty result ends the check quietly, and the finally block still
            // runs.
            if (cursor == null) {
                Log.d(TAG, "Deviant logic");
                return;
            }
            if (!cursor.moveToNext()) {
                Log.d(TAG, "Cursor no data");
                return;
            }
            // 获取各列的索引
            int bucketIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[0]);
            String bucketName = cursor.getString(bucketIndex);
            int dataIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[1]);
            int sizeIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[2]);
            int widthIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[3]);
            int heightIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[4]);
            int mediaTypeIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[5]);
            int dateAddedIndex = cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[6]);
            String path = cursor.getString(dataIndex);
            long size = cursor.getLong(sizeIndex);
            int width = cursor.getInt(widthIndex);
            int height = cursor.getInt(heightIndex);
            String mediaType = cursor.getString(mediaTypeIndex);
            long dateAdded = cursor.getLong(dateAddedIndex);
            // 处理获取到的第一行数据
            notifyScreenshot(path, dateAdded * 1000L, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every exit, including the early returns above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void notifyScreenshot(String path, long dateTaken, int width, int height) {
        // 判断图片时间，如果已经是十秒之前的图片，则认为不符合截屏条件
        if (this.isScreenshot(path, dateTaken, width, height)) {
            Log.d(TAG, "ScreenShot: path = " + path + "; size = " + width + " * " + height + "; date = " + dateTaken);
            // The listener is tested first, so when no listener is set the path is not recorded as
            // handled.
            if (listener != null && !isRecentlyHandled(path)) {
                listener.onScreenShot(path);
            }
        } else {
            Log.d(TAG, "Media content changed, but not screenshot: path = " + path + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    /**
     * 判断依据一：时间判断
     * <p>
     * 如果加入数据库的时间在10秒以内，我们则认为该照片是刚刚发生的截屏。
     *
     * 判断依据二：路径判断
     * <p>
     * 如果图片的路径包含截屏关键字，我们则认为该照片是截屏
     */
    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        // Both bounds are in milliseconds. With startTime 1000 and now 15000, an image added at
        // 8000 passes (7000 ≤ 10000), while one added at 4000 fails (11000 > 10000).
        boolean isScreenShotTime = dateTaken >= startTime && System.currentTimeMillis() - dateTaken <= 10 * 1000;
        if (isScreenShotTime) {
            if (TextUtils.isEmpty(path)) {
                Log.d(TAG, "path is empty");
                return false;
            }
            // The path is lowercased so the keywords match any case; for example,
            // /Pictures/Screenshots/a.png contains screenshot.
            String lowerPath = path.toLowerCase();
            for (String keyword : SCREENSHOT_KEYWORDS) {
                if (lowerPath.contains(keyword)) {
                    return true;
                }
            }
            Log.d(TAG, "path is not contains key word.");
            return false;
        }
        Log.d(TAG, "time >= 10s");
        return false;
    }

    /**
     * Return true if we have recently handled the screenshot at the given path
     *
     * @param data 图片路径
     * @return 是否最近被调用过
     */
    private boolean isRecentlyHandled(String data) {
        // Besides answering, this records the path, so a second change notification for the same
        // file is not reported again.
        if (handledPaths.contains(data)) {
            return true;
        }
        // When the list is full, the five oldest entries are dropped before adding, so 20 entries
        // become 16 and the list never grows past 20.
        if (handledPaths.size() >= 20) {
            for (int i = 0; i < 5; i++)
                handledPaths.remove(0);
        }
        handledPaths.add(data);
        return false;
    }

    /**
     * Ensure that we are being called from the main thread.
     */
    private static void ensureMainThread() {
        // Throws instead of returning, so every public entry point that calls this fails fast off
        // the main thread; one frame of the current stack goes into the message when the trace is
        // long enough.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            String caller = null;
            if (null != trace && trace.length >= 4) {
                caller = trace[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + caller);
        }
    }

    /**
     * 开始监听
     */
    public void startListen() {
        Log.d(TAG, "ScreenShotListenManager startListen");
        ensureMainThread();
        // The old observers are unregistered first, so repeated startListen calls never leave
        // duplicate registrations.
        unregister(internalObserver);
        unregister(externalObserver);
        handledPaths.clear();
        // Resetting the start time makes images added before this call be ignored.
        startTime = System.currentTimeMillis();
        // 创建内容观察者
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // 注册内容观察者
        boolean notifyForDescendants = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, notifyForDescendants, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, notifyForDescendants, externalObserver);
    }

    /**
     * 停止监听
     */
    public void stopListen() {
        Log.d(TAG, "ScreenShotListenManager stopListen");
        ensureMainThread();
        unregister(internalObserver);
        unregister(externalObserver);
        startTime = 0;
        handledPaths.clear();
    }

    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * 截屏监听器
     */
    public interface ScreenShotListener {
        /**
         * 回调函数
         *
         * @param path 图片路径
         */
        void onScreenShot(String path);
    }

    /**
     * 内容观察者
     */
    private class MediaObserver extends ContentObserver {

        private Uri uri;

        public MediaObserver(Uri uri, Handler handler) {
            // Passing the main-thread handler makes onChange run on the main thread, where the
            // handled-path list and the listener are used.
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each notification triggers a fresh query, so a burst of changes for one image can
            // run checkLatestImage several times; isRecentlyHandled filters out the repeats.
            ScreenShotListenManager.this.checkLatestImage(uri);
        }
    }
}
