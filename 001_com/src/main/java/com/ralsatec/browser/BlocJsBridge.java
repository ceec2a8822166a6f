/*
 * Receives JSON messages from a page through a WebView JavaScript interface and acts on their
 * "action" field: "share" ends in an Android share chooser, and "toBuy" is handed to the recharge
 * callback held by UrlSigner. An image share first downloads the picture into a cache file on a
 * worker thread. Every share then goes through shareOnMainThread, which opens the chooser on the
 * handler's thread. The activity is taken from BrowserDialog once, when the bridge is built, and
 * the sharing flag is shared between the calling thread and the download thread.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.ralsatec.utils.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cyritra.bloc.ISDKCallBack;
import org.json.JSONObject;

/**
 * 与H5js交互
 */
public class BlocJsBridge {
    private static final String TAG = "frameLib.BlocJs";
    private static final String ACTION_KEY = "action";
    private static final String DATA_KEY = "data";
    private static final String TYPE_KEY = "type";
    public static final String BLOC_PACKAGE = "org.cyritra.bloc";

    /**
     * Set while a download thread runs; an image share arriving meanwhile whose file is not cached
     * yet is dropped, not queued.
     */
    private boolean sharing = false;

    /**
     * Bound to the looper of the thread that builds the bridge, because new Handler() needs one,
     * so the bridge has to be constructed on the thread meant to show the chooser.
     */
    private final Handler handler;
    private Activity activity;

    public BlocJsBridge() {
        handler = new Handler();
        activity = BrowserDialog.getActivity();
    }

    /**
     * Called from the page's script; any parse or dispatch failure is caught and only printed, so
     * the page gets no error back.
     */
    @JavascriptInterface
    public void onResponseCall(String data) {
        try {
            Log.d(TAG, "onResponseCall " + data);
            dispatchAction(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Actions match case-insensitively; "shareNew" and "reportedContact" are accepted but do
     * nothing, and unknown actions are only logged.
     */
    private void dispatchAction(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        String action = json.optString(ACTION_KEY);
        if (TextUtils.isEmpty(action)) {
            Log.d(TAG, "parseByJavascriptData action is null");
            return;
        }
        if (action.equalsIgnoreCase("share")) {
            handleShare(json);
        } else if (action.equalsIgnoreCase("toBuy")) { // 充值
            // Passes the original string, not the parsed object, so notifyRecharge parses it a
            // second time.
            notifyRecharge(data);
        } else if (action.equalsIgnoreCase("shareNew")) {
           //暂无
        } else if (action.equalsIgnoreCase("reportedContact")) {

        } else {
            Log.d(TAG, "kit_resetCallByjavascript no support action");
        }
    }

    private void handleShare(JSONObject json) throws Exception {
        // isNull is true both for a missing key and for a JSON null, so either case skips the
        // share.
        if (json.isNull(DATA_KEY) || json.isNull(TYPE_KEY)) {
            return;
        }
        // Type 0 means data is an object with image_url; type 1 means data is a string that itself
        // holds JSON with title, desc and link; any other value is ignored.
        int type = json.optInt(TYPE_KEY);
        switch (type) {
            case 0: // 图片
                // optJSONObject gives null when data is a string, and shareImageFromJson then
                // ignores it.
                shareImageFromJson(json.optJSONObject(DATA_KEY));
                break;
            case 1: // 链接
                shareLinkFromJson(json.optString(DATA_KEY));
                break;
            default:
                break;
        }
    }

    private void shareImageFromJson(JSONObject json) throws Exception {
        if (json == null || json.length() <= 0) {
            return;
        }
        String url = json.optString("image_url");
        Log.d(TAG, url);
        // Only the image URL is passed, so shareMessage takes the download route.
        shareMessage(null, null, null, url);
    }

    private void shareLinkFromJson(String data) throws Exception {
        Log.d(TAG, data);
        if (data == null || data.length() <= 0) {
            return;
        }
        // The page sends the link data HTML-escaped, so "a=1&amp;b=2" becomes "a=1&b=2" before
        // parsing.
        data = data.replaceAll("&amp;", "&");
        // Missing keys become empty strings through optString, never null.
        JSONObject json = new JSONObject(data);
        String title = json.optString("title");
        String desc = json.optString("desc");
        String url = json.optString("link");
        shareMessage(title, desc, url, null);

    }

    private void shareMessage(String title, String desc, String url, String imgUrl) {
        try {
            Log.d(TAG, "shareMsg shareMsg(...) title = [" + title + "], url = [" + url + "], desc = [" + desc + "], imgUrl = [" + imgUrl + "]");
            // A non-empty image URL picks the route: download the image and share the file,
            // otherwise build a text share.
            if (!TextUtils.isEmpty(imgUrl)) {
                downloadAndShare(title, desc, url, imgUrl);
            } else {
                shareOnMainThread(title, desc, url, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAndShare(final String title, final String text, final String url, final String imageUrl) throws Exception {
        try {
            // The cache name comes from the URL, so the same URL maps to the same file and is
            // downloaded only once; a cache hit is shared at once, even while another download is
            // running.
            String fileName = AppInitializer.toFileName(imageUrl);
            File shareDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "share");
            final File imageFile = new File(shareDir, fileName + ".jpg");
            if (imageFile.exists()) {
                shareOnMainThread(title, text, url, imageFile);
                return;
            }
            if (sharing) {
                return;
            }
            sharing = true;
            // The download runs on a new thread; the flag is cleared whether or not the save
            // worked, and on failure nothing is shown to the user.
            new Thread() {
                @Override
                public void run() {
                    // A null stream from a failed request makes the read throw inside
                    // saveStreamToFile, which then returns false.
                    boolean saved = saveStreamToFile(imageFile.getPath(), openUrlStream(imageUrl));
                    if (saved) {
                        shareOnMainThread(title, text, url, imageFile);
                    }
                    sharing = false;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareOnMainThread(final String title, final String text, final String url, final File file) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (file != null) {
                        shareImageFile(file);
                    } else {
                        shareText(title, text, url);
                    }
                }
            };
            // JavaScript interface calls arrive on a WebView worker thread, so the runnable is
            // usually posted; when already on the main looper it runs inline.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字分享
     */
    private void shareText(String title, String desc, String url) {
        // Parts are separated by blank lines; for example, title "Hi", desc "Read" and url "u"
        // give "Hi\n\nRead\n\nu".
        String shareTxt = title + "\n" + "\n" + desc + "\n" + "\n" + url;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    private void shareImageFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // From API 24 file URIs can't be handed to other apps, so the file is exposed through
        // FileProvider with a read grant, and the authority must match a provider declared for
        // this package. If getUriForFile throws, the chooser still opens, without EXTRA_STREAM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String packageName = activity.getPackageName();
                Uri uri = FileProvider.getUriForFile(activity, packageName + ".ralsatec.provider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "图片分享");
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }


    private void notifyRecharge(String data) throws Exception {
        try {
            // The callback is looked up at call time, so one registered after the bridge was built
            // is still used.
            ISDKCallBack callback = UrlSigner.getCallback();
            if (callback != null) {
                JSONObject object = new JSONObject(data);
                callback.onMessageRecharge(object);
                // The dialog closes only after the callback returns without throwing; when no
                // callback is set, it stays open.
                release();
            } else {
                Log.d(TAG, "pushCallToBuy....isdkCallBack..is..null");
            }
        } catch (Exception e) {
            Log.d(TAG, "pushCallToBuy....Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private InputStream openUrlStream(String imageUrl) {
        URL url;
        HttpURLConnection conn;
        try {
            url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are 5 s. Any status other than 200 gives null.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            // The connection is left open here; closing the returned stream in saveStreamToFile
            // ends the read.
            return conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean saveStreamToFile(String savePath, InputStream is) {
        OutputStream out = null;
        try {
            // Writing to a ".temp" sibling and renaming at the end keeps a half-written download
            // from appearing under the final name, which downloadAndShare would take as a cached
            // image.
            File tmpFile = new File(savePath + ".temp");
            if (!tmpFile.exists()) {
                ensureFile(tmpFile.toString());
            }
            out = new FileOutputStream(tmpFile);
            byte[] buf = new byte[1024];
            int ch;
            while ((ch = is.read(buf)) != -1) {
                out.write(buf, 0, ch);
            }
            out.flush();
            // The result is that of renameTo, so a failed rename reports failure and leaves the
            // temp file behind.
            return tmpFile.renameTo(new File(savePath));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Creates missing parent directories, then an empty file; failures are only printed, and the
     * FileOutputStream that follows reports any real problem.
     */
    private void ensureFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            String filedir = parentPath(filePath);
            ensureDirectory(filedir);
            File f = new File(filePath);
            f.createNewFile();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Cuts at the last separator: "/a/share/x.jpg.temp" gives "/a/share", while a path without a
     * separator gives "", which ensureDirectory rejects.
     */
    private String parentPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int index = filePath.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        return filePath.substring(0, index);
    }

    private boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // A plain file at this path also leads to mkdirs, which then returns false.
        if (!f.exists() || !f.isDirectory()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * Closes whatever BrowserDialog currently shows; notifyRecharge calls it after handing a
     * recharge over.
     */
    public void release() {
        BrowserDialog.dismissCurrent();
    }
}
