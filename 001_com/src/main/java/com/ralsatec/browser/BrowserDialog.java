/*
 * Shows a full-screen dialog that hosts one or more stacked web views and loads a page described
 * by a WebInfo, which is either fetched for a URL or parsed from a JSON string. open or openHtml
 * creates the single live instance and stores it with the launching activity in static fields.
 * Showing the dialog runs onCreate, which builds the BrowserView and calls loadPage. loadPage
 * leads to onInfoLoaded, which creates a page view, adds the navigation buttons and loads the
 * target URL, signed through UrlSigner when the request URL starts with "bloc.". Links, scheme
 * URLs, file choosing and sharing are routed back through this dialog, and the host activity must
 * forward its activity results to onActivityResult so the file chooser can finish.
 */
package com.ralsatec.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BrowserDialog extends Dialog implements BrowserListener {
    /**
     * Created in onCreate and set back to null on detach, so every later use checks it for null
     * first.
     */
    private BrowserView contentView;
    /**
     * Holds the single live dialog: opening a new one dismisses the previous one, and
     * dismissCurrent and detach clear it.
     */
    private static BrowserDialog current = null;
    /**
     * Static activity used to launch external intents, the file chooser and the bloc base
     * parameters; it is null again after dismissal or detach.
     */
    private static Activity currentActivity;
    private final String url;
    private final String data;
    private IBrowserCallback callback;
    /**
     * URL-encoded base parameters, set only for signType 1 pages that are not loaded through the
     * signed path; handleUrl appends it as a data query parameter.
     */
    private String encodedData;

    private static final int REQUEST_FILE_CHOOSER = 10119;
    // 文件选择器回调（传递结果）
    private ValueCallback<Uri> fileCallback;

    private Activity hostActivity;
    private Handler handler = new Handler();
    /**
     * Array callback from onShowFileChooser; every path that uses it must end with onReceiveValue
     * followed by null, or the page's chooser stays pending.
     */
    private ValueCallback<Uri[]> fileCallbacks;

    /**
     * Only stores state and configures the window; the page itself is loaded in onCreate when the
     * dialog is first shown.
     */
    public BrowserDialog(Activity activity, String url, String data, IBrowserCallback callback) {
        super(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
        this.url = url;
        this.callback = callback;
        this.data = data;
        hostActivity = activity;
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

        // Outside touches never close the dialog; only back handling, onClose or a reported
        // failure does.
        setCanceledOnTouchOutside(false);
    }

    /**
     * An empty url means data holds the WebInfo JSON inline; otherwise the WebInfo is requested
     * over HTTP for url. With no active network it shows the error view and reports NET_ERROR
     * without trying either path.
     */
    private void loadPage(String url, String data) {

        if (isNetworkAvailable(getContext())) {
            contentView.showLoading();
            if (TextUtils.isEmpty(url)) {
                try {
                    // Malformed JSON, or data that is null or empty, lands in the catch block and
                    // is reported as a failure carrying the exception message.
                    WebInfo webInfo = WebInfo.fromJson(new JSONObject(data));
                    onInfoLoaded(webInfo, url);

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    reportFailure(url, e.getMessage());
                }
            } else {

                SdkHttpApi.getInstance().getWebInfo(getContext(), url, new IGetWebInfo() {
                    @Override
                    public void onSuccess(WebInfo webInfo) {
                        onInfoLoaded(webInfo, url);
                    }

                    @Override
                    public void onFailed(int errorCode, String error) {
                        reportFailure(url, error);
                    }
                });
            }

        } else {
            contentView.showNetworkError();
            reportFailure(url, ErrorCode.NET_ERROR.getCodeAndMessage(getContext()));
        }
    }

    /**
     * Records the success first, then does the view work inside AppUtils.runOnUiThread, since the
     * HTTP callback may deliver the result on a different thread.
     */
    private void onInfoLoaded(WebInfo webInfo, String url) {
        DataAnalyzer.trackBrowserSuccess(getContext(), url, "1", "success");
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isBloc = webInfo.getSignType() == 1;
                // Uses the request URL, not webInfo's URL: openHtml passes an empty url, so inline
                // pages never take the signed path.
                boolean isSignUrl = !TextUtils.isEmpty(url) && url.startsWith("bloc.");
                BrowserWebView pageView = createPageView(isSignUrl ? "bloc" : "normal");

                if (pageView == null) {
                    return;
                }

                // Example: signType 1 with url "page" gives isBloc true and isSignUrl false, so
                // encodedData is filled and later added to plain HTTP loads; with url "bloc.x" the
                // signed URL carries the data itself instead.
                if (isBloc && !isSignUrl && getActivity() != null) {
                    encodedData = URLEncoder.encode(BrowserParams.getBaseParams(getActivity()));
                }
                if (contentView != null) {
                    for (WebInfo.WebInfoItem item : webInfo.getItems()) {
                        contentView.addNavButton(item);
                    }
                }
                Log.d("framelib.hpa", "url:" + webInfo.getUrl());
                if (isSignUrl) {
                    loadSignedUrl(pageView, webInfo, isBloc);
                } else {
                    handleUrl(pageView, webInfo.getUrl());
                }
            }
        });
    }

    /**
     * Builds the shared chrome and view clients and pushes a new web view of the given type onto
     * contentView; it returns null once contentView has been released.
     */
    private BrowserWebView createPageView(String type) {
        final WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API, so
            // they carry no @Override; older WebView versions call them by name with a single-URI
            // callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileCallback = uploadMsg;
                BrowserDialog.this.openFileChooser(null);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                fileCallback = uploadMsg;
                BrowserDialog.this.openFileChooser(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;
                BrowserDialog.this.openFileChooser(acceptType);
            }

            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                fileCallbacks = filePathCallback;
                String acceptTypes = "*/*";
                String[] types = fileChooserParams.getAcceptTypes();

                if (types!=null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i=0;i<types.length;i++) {
                        builder.append(types[i]);
                        if (i < (types.length - 1)) {
                            builder.append(";");
                        }
                    }
                    acceptTypes = builder.toString();
                }

                BrowserDialog.this.openFileChooser(acceptTypes);
                return true;
            }
        };

        WebViewClient viewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                if (url.contains("typeHero=secondPage")) {
                    contentView.addWebView(this, chromeClient, type).loadUrl(url);
                    return true;
                }

                return handleUrl(view, url);
            }

            // A URL containing typeHero=secondPage opens in a new stacked web view that shares
            // these same clients. Everything else goes through handleUrl, so HTTP loads started
            // from links also pick up encodedData.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (contentView!=null) {
                    contentView.hideStatus();
                }
            }
        };

        // Returns null when the content view is gone; onInfoLoaded checks for this and stops.
        if (contentView != null) {
            return contentView.addWebView(viewClient,chromeClient,type);
        }
        return null;
    }

    /**
     * The signed payload holds channel and role fields, using empty strings when no role is set
     * and a fixed rank of "0". Any Throwable while signing falls back to dispatching the unsigned
     * URL, so the page still opens.
     */
    private void loadSignedUrl(final BrowserWebView pageView, WebInfo webInfo, boolean isBloc) {
        final String url = webInfo.getUrl();
        String newUrl;
        try {
            String timestamp = UrlSigner.currentTimeSeconds();

            String channelId = RalsaTec.getInstance().getChannelId() + "";

            RoleInfo roleInfo = SdkManager.getInstance().getRoleInfo();
            String data;
            if (roleInfo != null) {
                data = UrlSigner.buildRoleParams(channelId, roleInfo.getServerId(), roleInfo.getServerName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getVipLevel(), "0");
            } else {
                data = UrlSigner.buildRoleParams(channelId, "","", "","","","", "0");
            }

            newUrl = UrlSigner.buildUrl(hostActivity,url, data, timestamp, isBloc);
        } catch (Throwable e) {
            try {
                ErrorUtils.printExceptionInfo(e);
            } finally {
                dispatchUrl(pageView, url);
            }
            return;
        }

        dispatchUrl(pageView, newUrl);
    }

    /**
     * The one-second delay lets the loading or network-error view stay visible briefly. Afterwards
     * it records the failure, notifies the callback and dismisses the dialog.
     */
    private void reportFailure(String pageUrl, String error) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataAnalyzer.trackBrowserSuccess(getContext(), pageUrl, "0", error);
                if (callback != null) {
                    callback.onFailed(pageUrl,error);
                }

                dismissCurrent();
            }
        },1000);
    }

    private boolean handleUrl(WebView view, final String url) {
        if (view != null) {
            final String scheme = Uri.parse(url).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                String sourceData = Uri.parse(url).getQueryParameter("data");
                if (encodedData!=null && TextUtils.isEmpty(sourceData)) {
                    if (url.contains("?")) {
                        view.loadUrl(url + "&data=" + encodedData);
                    } else {
                        view.loadUrl(url + "?&data=" + encodedData);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            } else if ("usdkultra".equals(scheme)) {
                Uri uri = Uri.parse(url);
                SchemeHandler.handle(currentActivity,uri);
                return true;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector means the VIEW intent is resolved only by its
                // action, category and data.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same routing as handleUrl, but it never appends encodedData and returns nothing; it is used
     * for signed URLs, which carry their own parameters.
     */
    private void dispatchUrl(WebView view, final String url) {
        if (view != null) {
            final String scheme = Uri.parse(url).getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                view.loadUrl(url);
            } else if ("usdkultra".equals(scheme)) {
                Uri uri = Uri.parse(url);
                SchemeHandler.handle(currentActivity,uri);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static Activity getActivity() {
        return currentActivity;
    }
    /**
     * getActiveNetworkInfo returns null when no network is connected, which counts as unavailable
     * here.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isAvailable());
    }

    /**
     * Tracks the entry before anything can fail, then replaces any dialog that is showing.
     * Exceptions from construction or show are only printed, so the caller gets no callback in
     * that case.
     */
    public static void open(Activity activity, String url, IBrowserCallback callback) {
        DataAnalyzer.trackBrowserEnter(activity, url);
        try {
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
            currentActivity = activity;
            current = new BrowserDialog(activity, url,"", callback);
            current.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as open, but with an empty url, so loadPage parses data as the WebInfo JSON.
     */
    public static void openHtml(Activity activity, String data, IBrowserCallback callback) {
        DataAnalyzer.trackBrowserEnter(activity, "");
        try {
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
            currentActivity = activity;
            current = new BrowserDialog(activity, "",data, callback);
            current.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the host activity's onActivityResult, because the chooser is started on
     * that activity and its result never reaches the dialog directly.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.handleActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Clears the static references only when the dialog is still showing; onDetachedFromWindow
     * clears them in every case.
     */
    public static void dismissCurrent() {
        try {
            if (current != null && current.isShowing()) {
                current.dismiss();
                current = null;
                currentActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFileChooser(String acceptType) {
        Activity activity = getActivity();
        if (activity == null) return;
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        getActivity().startActivityForResult(Intent.createChooser(i, ""), REQUEST_FILE_CHOOSER);
    }

    /**
     * Builds the array result from the chooser intent: ClipData items come first, and a single
     * data URI replaces them when both are present. A cancelled or empty result passes null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallbacks == null) {
            return;
        }

        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i=0; i<clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }
        }
        fileCallbacks.onReceiveValue(uris);
        fileCallbacks = null;
    }

    /**
     * On API 28 and above the window is laid out into the display cutout's short edges. Creating
     * and attaching contentView must come before loadPage, because loading shows status views on
     * it and adds web views to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        contentView = new BrowserView(getContext(), this, url);
        setContentView(contentView);

        loadPage(url, data);
    }

    /**
     * The layout is set after super.show() because the themed dialog window is sized when it is
     * shown.
     */
    @Override
    public void show() {
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Releases the web views and clears the static references so a later open starts fresh and the
     * activity is not kept alive.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (contentView != null) {
            contentView.releaseWebViews();
            contentView = null;
        }
        current = null;
        currentActivity = null;
    }

    /**
     * While contentView exists, back always goes to contentView.goBack; the dialog is dismissed
     * here only after contentView has been released.
     */
    @Override
    public void onBackPressed() {
        if (contentView != null) {
            contentView.goBack();
            return;
        }
        dismissCurrent();
    }

    @Override
    public void onHome() {
        try {
            String originalUrl = contentView!=null ? contentView.getOriginalUrl() : "";
            if (TextUtils.isEmpty(originalUrl)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if (originalUrl.contains("?")) {
                originalUrl += "&";
            } else {
                originalUrl += "?";
            }
            originalUrl += "share=1";
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getAppName(getContext()) + "\n\n" + originalUrl);
            intent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(intent, "Share"));

        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    @Override
    public void onClose() {
        dismissCurrent();
    }

    /**
     * For the chooser request code the array callback takes priority over the single-URI callback.
     * Any other request code completes whichever callback is pending with null, so a waiting page
     * is released.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallback == null && fileCallbacks == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (fileCallbacks!=null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (fileCallback != null)  {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            } else if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
            }
        }
    }
}
