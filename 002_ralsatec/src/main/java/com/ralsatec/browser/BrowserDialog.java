package com.ralsatec.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.AnalyticsTracker;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpManager;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.AppInfo;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SessionManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BrowserDialog extends Dialog implements BrowserActions {
    private final String url;
    private final String jsonData;
    private IBrowserCallback callback;
    private static BrowserDialog sInstance = null;
    private static Activity sActivity;
    private BrowserWebView webView;
    private WebBrowserView contentView;
    private Handler handler = new Handler();
    private String encodedData;
    private Activity activity;

    private ValueCallback<Uri[]> uploadMessageArray;
    private static final int REQUEST_FILE_CHOOSER = 10119;

    public BrowserDialog(Activity context, String url, String jsonData, IBrowserCallback callback) {
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
        this.url = url;
        this.callback = callback;
        this.jsonData = jsonData;
        this.activity = context;
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
    }

    private void loadWebInfo(final String url, String jsonData) {
        if (isNetworkAvailable(getContext())) {
            contentView.showLoading();
            if (TextUtils.isEmpty(url)) {
                try {
                    onWebInfoLoaded(BrowserConfig.fromJson(new JSONObject(jsonData)), url);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    onWebInfoFailed(url, e.getMessage());
                }
            } else {
                HttpManager.getInstance().getWebInfo(getContext(), url, new IGetWebInfo() {
                    @Override
                    public void onSuccess(BrowserConfig config) {
                        onWebInfoLoaded(config, url);
                    }

                    @Override
                    public void onFailed(int code, String ret) {
                        onWebInfoFailed(url, ret);
                    }
                });
            }

        } else {
            contentView.showNetworkError();
            onWebInfoFailed(url, ErrorCode.NET_ERROR.getCodeAndMessage(getContext()));
        }
    }

    private void onWebInfoLoaded(BrowserConfig config, final String url) {
        AnalyticsTracker.trackResult(getContext(), url, "1", "success");
        AppInfo.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (config.getStatus() == 1) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        encodedData = URLEncoder.encode(ReportParams.buildReportParams(activity));
                    }
                }
                if (contentView != null) {
                    for (BrowserConfig.ButtonConfig b : config.getButtons()) {
                        contentView.addButton(b);
                    }
                }
                Log.d("framelib.hpa", "url:" + config.getUrl());
                if (TextUtils.isEmpty(url) || !url.startsWith("bloc.")) {
                    webView.addJsInterface("normal");
                    handleUrl(config.getUrl());
                } else {
                    webView.addJsInterface("bloc");
                    buildBlocUrl(config);
                }
            }
        });
    }

    private void buildBlocUrl(BrowserConfig config) {
        String webUrl = config.getUrl();
        try {
            String nonce = BlocHelper.getNonce();
            String gameId = RalsaTec.getInstance().getCustomParams("hu_bloc_game_id");
            String channelId = RalsaTec.getInstance().getChannelId()+"";
            Log.d("framelib","blocGameId:"+ gameId);
            String signedStr;
            RoleInfo role = SessionManager.getInstance().getRoleInfo();
            if (role != null) {
                signedStr = BlocHelper.buildGameParams(gameId, channelId, role.getServerId(),
                        role.getServerName(), role.getRoleId(), role.getRoleName(), role.getRoleLevel(),
                        role.getVipLevel(), "0");
            } else {
                signedStr = BlocHelper.buildGameParams(gameId, channelId, "", "", "",
                        "", "", "", "0");

            }
            webUrl = BlocHelper.buildUrl(activity, webUrl, gameId, signedStr, nonce);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        } finally {
            openUrl(webUrl);
        }
    }

    private void onWebInfoFailed(final String url, final String ret) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.trackResult(getContext(), url, "0", ret);
                if (callback != null) {
                    callback.onFailed(url, ret);
                }
                dismiss2();
            }
        }, 1000);
    }

    private boolean handleUrl(String targetUrl) {
        if (webView != null) {
            String scheme = Uri.parse(targetUrl).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                if (encodedData != null) {
                    if (targetUrl.contains("?")) {
                        webView.loadUrl(targetUrl + "&data=" + encodedData);
                    } else {
                        webView.loadUrl(targetUrl + "?&data=" + encodedData);
                    }
                } else {
                    webView.loadUrl(targetUrl);
                }
                return true;
            } else if (scheme.equals("usdkultra")) {
                ExternalBrowserHelper.openExternal(sActivity, Uri.parse(targetUrl));
                return true;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(targetUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private void openUrl(String targetUrl) {
        if (webView != null) {
            String scheme = Uri.parse(targetUrl).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                webView.loadUrl(targetUrl);
            } else if (scheme.equals("usdkultra")) {
                ExternalBrowserHelper.openExternal(sActivity, Uri.parse(targetUrl));
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(targetUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }

    public static void open(Activity activity, String url, IBrowserCallback callback) {
        AnalyticsTracker.trackOpen(activity, url);
        try {
            if (sInstance != null && sInstance.isShowing()) {
                sInstance.dismiss();
            }
            sActivity = activity;
            sInstance = new BrowserDialog(activity, url, "", callback);
            sInstance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBloc(Activity activity, String url, IBrowserCallback callback) {
        AnalyticsTracker.trackOpen(activity, "");
        try {
            if (sInstance != null && sInstance.isShowing()) {
                sInstance.dismiss();
            }
            sActivity = activity;
            sInstance = new BrowserDialog(activity, "", url, callback);
            sInstance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sInstance != null) {
            sInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void dismiss2() {
        try {
            if (sInstance != null && sInstance.isShowing()) {
                sInstance.dismiss();
                sInstance = null;
                sActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ValueCallback<Uri> uploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        contentView = new WebBrowserView(getContext(), this, url);
        webView = contentView.getWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (contentView != null) {
                    contentView.hideOverlay();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                launchFileChooser(null);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                launchFileChooser(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                launchFileChooser(acceptType);
            }

            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageArray = filePathCallback;
                String type = "*/*";
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    StringBuilder typeBuilder = new StringBuilder();
                    for (int i = 0; i < acceptTypes.length; i++) {
                        typeBuilder.append(acceptTypes[i]);
                        if (i < acceptTypes.length - 1) {
                            typeBuilder.append(";");
                        }
                    }
                    type = typeBuilder.toString();
                }
                launchFileChooser(type);
                return true;
            }
        });
        setContentView(contentView);
        loadWebInfo(url, jsonData);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        contentView = null;
        sInstance = null;
        sActivity = null;

    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            webView.goBack();
        } else {
            dismiss2();
        }
    }

    @Override
    public void share() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            String url = webView.getOriginalUrl();
            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            url = url + "share=1";
            intent.putExtra(Intent.EXTRA_TEXT, AppInfo.getAppName(getContext()) +
                    "\n\n" + url);
            intent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(intent, "Share"));
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void close() {
        dismiss2();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || uploadMessageArray == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // chooser callback
            if (uploadMessage != null || uploadMessageArray != null) {
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                if (uploadMessageArray != null) {
                    // Lollipop and above, multiple files
                    handleFileChooserResult(requestCode, resultCode, data);
                } else if (uploadMessage != null) {
                    // below Lollipop, single file
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }

        } else {
            // any other result releases a pending chooser callback
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
    }


    private void launchFileChooser(String type) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        getActivity().startActivityForResult(Intent.createChooser(i, ""), REQUEST_FILE_CHOOSER);
    }
}
