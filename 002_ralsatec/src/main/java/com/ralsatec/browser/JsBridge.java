package com.ralsatec.browser;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralsatec.ShareSdk;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.http.download.DownloadCallback;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.http.download.DownloadTask;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.AppInfo;
import com.ralsatec.utils.ResourceUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private BrowserWebView webView;

    public JsBridge(BrowserWebView webView) {
        this.webView = webView;
    }

    private void loadUrlOnUi(final String url) {
        AppInfo.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    private void downloadImage(final Activity activity, final String url,
                               final OnResultListener listener) {
        if (activity == null) {
            return;
        }
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onDownloadPaused(DownloadTask task) {

            }

            @Override
            public void onDownloadStart(DownloadTask task) {

            }

            @Override
            public void onDownloadUpdate(DownloadTask task) {

            }

            @Override
            public void onDownloadSuccess(DownloadTask task) {
                if (!task.getUrl().equals(url)) {
                    return;
                }
                DownloadManager.getInstance().removeListener(this);
                Log.d("frameLib", "save...onDownloadSuccess");
                File file = task.getFile();
                if (file == null || !file.exists()) {
                    listener.onError("image is not exists");
                } else {
                    listener.onSuccess(file.getAbsolutePath());
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                if (!task.getUrl().equals(url)) {
                    return;
                }
                DownloadManager.getInstance().removeListener(this);
                Log.d("frameLib", "save...onDownloadFailed");
                if (task.isOutOfMemory()) {
                    listener.onError(ResourceUtils.getString(activity, "hu_text_update_no_memory"));
                } else {
                    listener.onError(ResourceUtils.getString(activity, "hu_text_update_retry"));
                }
            }
        };
        DownloadManager.getInstance().addListener(callback);
        DownloadManager.getInstance().download(activity, url, "", ".jpg");
    }

    @JavascriptInterface
    public String get_e() {
        Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            return ReportParams.buildReportParams(activity);
        }
        return "";
    }

    @JavascriptInterface
    public String get_d(String[] fields) {
        Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            return ReportParams.buildFilteredDeviceParams(activity, fields);
        }
        return "";
    }

    @JavascriptInterface
    public String get_u(String[] fields) {
        return ReportParams.buildFilteredUserParams(fields);
    }

    @JavascriptInterface
    public void share(final String callbackId, final String shareJsonParams) {
        try {
            final Activity activity = BrowserDialog.getActivity();
            if (activity != null) {
                JSONObject jsonObject = new JSONObject(shareJsonParams);
                final int pType = jsonObject.getInt("p_type");
                final ShareInfo shareInfo = new ShareInfo();
                shareInfo.setType(jsonObject.getInt("type"));
                shareInfo.setTitle(jsonObject.optString("title"));
                shareInfo.setText(jsonObject.optString("text"));
                shareInfo.setImagePath(jsonObject.optString("imageUrl"));
                shareInfo.setUrl(jsonObject.optString("url"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareSdk.getInstance().share(activity, pType, shareInfo, new IShareListener() {
                            @Override
                            public void onShareSucceed(int platform) {
                                loadUrlOnUi(String.format("javascript:jsCallback(%s, 'share', 'success')", callbackId));
                            }

                            @Override
                            public void onShareFailed(int platform, String msg) {
                                loadUrlOnUi(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
                            }

                            @Override
                            public void onShareCancel(int platform) {
                                loadUrlOnUi(String.format("javascript:jsCallback(%s, 'share', 'cancel')", callbackId));
                            }
                        });
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void save(final String imageUrl) {
        Log.d("frameLib", "save..:" + imageUrl);
        final Activity activity = BrowserDialog.getActivity();
        downloadImage(activity, imageUrl, new SaveImageListener(this, activity));
    }

    @JavascriptInterface
    public void goBack() {
        AppInfo.runOnMainThread(new Runnable() {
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
        BrowserDialog.dismiss2();
    }

    /**
     * 调用JS函数
     *
     * @param functionName JS函数名字
     * @param param        参数
     */
    public void callJsFunction(final String functionName, final String param) {
        final Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:" + functionName + "(" + param + ")",
                            null);
                }
            });
        }
    }
}
