/*
 * The object that page scripts call through @JavascriptInterface methods. It returns parameter
 * strings from BrowserParams, starts shares and image saves, and closes or steps back in the
 * browser. These methods run on a WebView background thread, so any change to the view or page is
 * posted to the main or UI thread first. Results reach the page by loading javascript: URLs or by
 * evaluateJavascript calls on the bound BrowserWebView. The Activity comes from
 * BrowserDialog.getActivity on every call, so most actions quietly do nothing when it is null.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralsatec.ShareSdk;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.http.download.DownloadTask;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.ResourceUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

   
    private BrowserWebView webView;

    public JsBridge(BrowserWebView browserWebView) {
        this.webView = browserWebView;
    }

    /**
     * loadUrl must run on the main thread. A null webView skips the call instead of failing.
     */
    private void loadUrlOnMain(final String url) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Registers a listener with the shared DownloadManager, then starts a .jpg download. With a
     * null activity nothing starts and listener is never called.
     */
    private void downloadImage(final Activity activity, final String url, final OnResultListener listener) {
        if (activity != null) {
            final DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onStart(DownloadTask task) {
                }

                @Override
                public void onProgress(DownloadTask task) {
                }

                @Override
                public void onPaused(final DownloadTask task) {

                }

                @Override
                public void onComplete(DownloadTask task) {
                    // The manager reports events for every task to every listener, so only the
                    // task with this exact URL is handled. The listener then removes itself so it
                    // fires once and is not kept.
                    if (task.getUrl().equals(url)) {
                        DownloadManager.getInstance().removeListener(this);
                        Log.d("frameLib", "save...onDownloadSuccess");
                        File file = task.getFile();
                        if (file != null && file.exists()) {
                            listener.onSuccess(file.getAbsolutePath());
                        } else {
                            listener.onError("image is not exists");
                        }
                    }

                }

                @Override
                public void onFailed(DownloadTask task) {
                    if (task.getUrl().equals(url)) {
                        DownloadManager.getInstance().removeListener(this);
                        Log.d("frameLib", "save...onDownloadFailed");
                        // The two failure messages come from string resources and depend on
                        // whether the task ran out of storage.
                        if (task.isNoMemory()) {
                            listener.onError(ResourceUtils.getStringRes(activity, "hu_text_update_no_memory"));
                        } else {
                            listener.onError(ResourceUtils.getStringRes(activity, "hu_text_update_retry"));
                        }
                    }
                }
            };
            DownloadManager.getInstance().addListener(downloadListener);
            DownloadManager.getInstance().startDownload(activity, url, "", ".jpg");
        }
    }

    
    @JavascriptInterface
    public String get_e() {
        Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            return BrowserParams.getBaseParams(activity);
        } else {
            return "";
        }
    }

    
    @JavascriptInterface
    public String get_d(String[] params) {
        Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            return BrowserParams.getFilteredDeviceParams(activity, params);
        } else {
            return "";
        }
    }

    
    @JavascriptInterface
    public String get_u(String[] params) {
        return BrowserParams.getFilteredUserParams(params);
    }

    
    @JavascriptInterface
    public void share(final String callbackId, String json) {
        try {
            final Activity activity = BrowserDialog.getActivity();
            if (activity != null) {
                JSONObject jsonObject = new JSONObject(json);
                final int pType = jsonObject.getInt("p_type");
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setType(jsonObject.getInt("type"));
                shareInfo.setTitle(jsonObject.optString("title"));
                shareInfo.setText(jsonObject.optString("text"));
                shareInfo.setImagePath(jsonObject.optString("imageUrl"));
                shareInfo.setUrl(jsonObject.optString("url"));
                activity.runOnUiThread(() -> ShareSdk.getInstance().share(activity, pType, shareInfo, new IShareListener() {
                    @Override
                    public void onShareSucceed(int platform) {
                        loadUrlOnMain(String.format("javascript:jsCallback(%s, 'share', 'success')", callbackId));
                    }

                    @Override
                    public void onShareFailed(int platform, String error) {
                        loadUrlOnMain(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
                    }

                    @Override
                    public void onShareCancel(int platform) {
                        loadUrlOnMain(String.format("javascript:jsCallback(%s, 'share', 'cancel')", callbackId));
                    }
                }));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    @JavascriptInterface
    public void save(final String url) {
        Log.d("frameLib", "save..:" + url);
        Activity activity = BrowserDialog.getActivity();
        // Success goes through ImageSaveListener to the save step, and a download error is
        // reported back to the page by that listener.
        downloadImage(activity, url, new ImageSaveListener(this, activity));
    }

    
    @JavascriptInterface
    public void goBack() {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    }

    
    @JavascriptInterface
    public void close() {
        // Closes the browser directly, unlike goBack, which steps through page history first.
        BrowserDialog.dismissCurrent();
    }

    /**
     * Builds the call text name(data), so data must already be valid script argument text. The
     * call runs on the UI thread, and nothing happens when no Activity is available.
     */
    public void callJsFunction(final String name, final String data) {
        Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:" + name + "(" + data + ")", null);
                }
            });
        }
    }
}
