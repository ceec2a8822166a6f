/*
 * Shows an update prompt with HTML release notes and one ProgressButton. Depending on the download
 * state, a click starts, pauses or resumes an APK download, or installs the finished file; when
 * openInBrowser is set, it opens the URL in a browser instead. The dialog registers a listener
 * with the shared DownloadManager singleton, keeps only callbacks for downloadUrl, and copies each
 * task's status into downloadStatus, which the click handler switches on. A network check and a
 * manufacturer check can put a confirming MessageDialog before a download or an install, and flags
 * make each confirmation appear at most once per dialog. Dismissing pauses the download and
 * unregisters the listener. showUpdateDialog builds and shows the dialog on the UI thread.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.http.download.DownloadTask;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.ProgressButton;

import java.io.File;
import java.util.Locale;

public class UpdateDialog extends ScaledDialog {

    private static final String TAG = "ralsatec.update";
    private ProgressButton updateButton;
    private String downloadUrl;
    private String fileName;
    private String updateInfo;
    /**
     * Starts at 0, a value the click handler routes to starting a download. After that it only
     * changes by copying a task's status inside the download callbacks.
     */
    private int downloadStatus = 0;
    /**
     * Set once the user accepts downloading over mobile data. It is never reset for this dialog.
     */
    private boolean mobileConfirmed;
    /**
     * Stays null until onDownloadSuccess stores the task's file.
     */
    private File apkFile;
    private boolean installConfirmed;
    /**
     * When true, the button always opens the URL, and the download status is never consulted.
     */
    private boolean openInBrowser;
    private boolean forceUpdate;

    public UpdateDialog(Context context, boolean force, String info, String url, String apkFileName, boolean openBrowser) {
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
        forceUpdate = force;
        updateInfo = info;
        downloadUrl = url;
        fileName = apkFileName;
        openInBrowser = openBrowser;
        // Runs after every field is assigned, because building the layout reads updateInfo,
        // forceUpdate and openInBrowser.
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        try {
            // This has its own try so that the layout is still built if requestFeature fails. It
            // must also run before setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // Neither the back key nor an outside touch closes the dialog. Under forceUpdate the close
        // button is also hidden, so the dialog's own controls offer no way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        buildLayout(context);
        registerDownloadListener();

        // If the manager reports that the task for this URL and file name is already complete, the
        // dialog moves straight to the install state without downloading again.
        DownloadTask task = DownloadManager.getInstance().newDownloadInfo(getContext(), downloadUrl, fileName);
        if (task.isCompleted()) {
            onDownloadSuccess(task);
        }
    }

    private void buildLayout(Context context) {
        // 主容器
        final LinearLayout root = new LinearLayout(context);
        ViewGroup.MarginLayoutParams rootParams = new ViewGroup.MarginLayoutParams(-1, -2);
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        final RelativeLayout header = new RelativeLayout(context);
        header.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        final TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.setMargins(0, dpToPx(10.0f), 0, dpToPx(10.0f));
        titleText.setLayoutParams(titleParams);
        titleText.setText("更新提示");
        titleText.setTextColor(Color.parseColor("#242424"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setMaxLines(1);

        final ImageButton closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(-2, -2);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.rightMargin = dpToPx(10.0f);
        closeButton.setLayoutParams(closeParams);
        closeButton.setPadding(dpToPx(5.0f), dpToPx(5.0f), dpToPx(5.0f), dpToPx(5.0f));
        closeButton.setBackground(null);
        // The icon is looked up by name at runtime. getIdentifier returns 0 when no such mipmap
        // exists.
        int closeIconId = context.getResources().getIdentifier("hu_ic_close", "mipmap", context.getPackageName());
        closeButton.setImageResource(closeIconId);

        header.addView(closeButton);
        header.addView(titleText);

        // 分割线
        View divider1 = new View(context);
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(-1, dpToPx(1.0f));
        divider1.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        divider1.setLayoutParams(dividerParams);

        // 更新内容标题
        final TextView contentTitle = new TextView(context);
        LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(-2, -2);
        contentTitleParams.topMargin = dpToPx(8.0f);
        contentTitle.setLayoutParams(contentTitleParams);
        contentTitle.setText("更新内容");
        contentTitle.setPadding(dpToPx(15.0f), 0, dpToPx(15.0f), 0);
        contentTitle.setTextColor(Color.parseColor("#242424"));
        contentTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        contentTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentTitle.setMaxLines(1);

        // 更新内容
        final TextView contentText = new TextView(context);
        LinearLayout.LayoutParams contentTextParams = new LinearLayout.LayoutParams(-1, -2);
        contentTextParams.topMargin = dpToPx(10.0f);
        contentText.setLayoutParams(contentTextParams);
        contentText.setPadding(dpToPx(15.0f), 0, dpToPx(15.0f), dpToPx(5.0f));
        contentText.setTextColor(Color.parseColor("#242424"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        contentText.setMaxLines(6);
        // updateInfo is parsed as HTML. Selection and LinkMovementMethod make links in the notes
        // clickable, and display is capped at six lines.
        contentText.setText(Html.fromHtml(updateInfo));
        contentText.setTextIsSelectable(true);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        // 分割线
        View divider2 = new View(context);
        ViewGroup.LayoutParams dividerParams2 = new ViewGroup.LayoutParams(-1, dpToPx(1.0f));
        divider2.setBackgroundColor(Color.parseColor("#ffe7e7e7"));
        divider2.setLayoutParams(dividerParams2);

        // 更新按钮
        updateButton = new ProgressButton(context);
        LinearLayout.LayoutParams updateBtnParams = new LinearLayout.LayoutParams(-1, -2);
        updateBtnParams.setMargins(dpToPx(34.0f), dpToPx(8.0f), dpToPx(34.0f), dpToPx(8.0f));
        updateButton.setLayoutParams(updateBtnParams);
        updateButton.setText("立即更新");
        updateButton.setTextColor(Color.parseColor("#ffffff"));
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        updateButton.setMaxLines(1);
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setMinWidth(dpToPx(30.0f));
        updateButton.setPadding(0, dpToPx(6.0f), 0, dpToPx(6.0f));

        root.addView(header);
        root.addView(divider1);
        root.addView(contentTitle);
        root.addView(contentText);
        root.addView(divider2);
        root.addView(updateButton);

        setContentView(root);

        GradientDrawable dialogBackground = new GradientDrawable();
        dialogBackground.setColor(Color.parseColor("#f6fafd"));
        dialogBackground.setCornerRadius(dpToPx(7.0f));
        root.setBackground(dialogBackground);

        if (forceUpdate) {
            // 强制更新时隐藏关闭按钮
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser flag is checked before any download status, so it overrides them
                // all.
                if (openInBrowser) {
                    Log.i(TAG, "open url");
                    openUrl(UpdateDialog.this.context, downloadUrl);
                } else if (downloadStatus == 0
                        || downloadStatus == 3
                        || downloadStatus == 5) {
                    // 开始下载
                    startUpdate();
                } else if (downloadStatus == 4) {
                    // 下载完成 -> 安装
                    if (!installConfirmed && isRestrictedVendor()) {
                        // 需要二次确认的厂商，先弹确认对话框
                        showInstallWarning();
                    } else {
                        // apkFile was stored by onDownloadSuccess. The install runs directly when
                        // the warning was already accepted or the manufacturer is not in the
                        // restricted list. Status values not handled by any branch make the click
                        // do nothing.
                        installApk(apkFile);
                    }
                } else if (downloadStatus == 2
                        || downloadStatus == 1) {
                    // 下载中 -> 暂停
                    DownloadManager.getInstance().pause(downloadUrl);
                }
            }
        });
    }

    /**
     * 判断当前设备厂商是否需要安装前二次确认
     * 华为、OPPO、vivo、小米需要
     */
    private boolean isRestrictedVendor() {
        // Compares Build.MANUFACTURER, ignoring case, against four fixed names. Any other value
        // returns false.
        String manufacturer = Build.MANUFACTURER;
        return "HUAWEI".equalsIgnoreCase(manufacturer)
                || "OPPO".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer)
                || "Xiaomi".equalsIgnoreCase(manufacturer);
    }

    /**
     * The DownloadManager is a singleton shared by every download, so each callback first checks
     * that the task's URL matches this dialog's URL.
     */
    private void registerDownloadListener() {
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
                if (task.getUrl().equals(downloadUrl)) {
                    downloadStatus = task.getStatus();
                    if (updateButton != null) {
                        // Multiplying by 100.0f forces float arithmetic. For example, 3145728 of
                        // 12582912 bytes gives 25.
                        updateButton.setProgress((int) (task.getDownloadedBytes() * 100.0f / task.getTotalSize()));
                        updateButton.setText("下载中 " + formatProgress(task.getDownloadedBytes(), task.getTotalSize()));
                    }
                }
            }

            @Override
            public void onStart(DownloadTask task) {
                if (task.getUrl().equals(downloadUrl)) {
                    downloadStatus = task.getStatus();
                    if (updateButton != null) {
                        updateButton.setMaxProgress(100);
                    }
                }
            }

            @Override
            public void onComplete(DownloadTask task) {
                // The URL check happens inside onDownloadSuccess.
                onDownloadSuccess(task);
            }

            @Override
            public void onFailed(DownloadTask task) {
                if (task.getUrl().equals(downloadUrl)) {
                    downloadStatus = task.getStatus();
                    if (updateButton != null) {
                        updateButton.setText("立即更新");
                    }
                    Log.e(TAG, "DownloadFailed, errCode:" + task.getErrorCode());
                    // Running out of memory gets its own toast. Every other failure shows the
                    // generic download-failed tip.
                    if (task.isNoMemory()) {
                        Toast.makeText(getContext(), ErrorCode.NO_MEMORY.getCodeAndTip(context), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), ErrorCode.DOWNLOAD_FAILED.getCodeAndTip(context), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPaused(DownloadTask task) {
                if (task.getUrl().equals(downloadUrl)) {
                    Log.i(TAG, "DownloadCancel");
                    downloadStatus = task.getStatus();
                    if (updateButton != null) {
                        // The button receives -1 as its progress value, and its label changes so
                        // the next click resumes the download.
                        updateButton.setProgress(-1);
                        updateButton.setText("继续下载");
                    }
                }
            }
        };

        DownloadManager.getInstance().addListener(listener);
        // A Dialog keeps only one dismiss listener, so a later setOnDismissListener call would
        // replace this cleanup.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pausing here stops the download when the dialog closes. Removing the listener
                // stops the singleton from calling into a closed dialog.
                DownloadManager.getInstance().pause(downloadUrl);
                DownloadManager.getInstance().removeListener(listener);
            }
        });
    }

    /**
     * Reached both from setupDialog, for a download finished earlier, and from onComplete. It does
     * nothing for other URLs.
     */
    private void onDownloadSuccess(DownloadTask task) {
        if (task.getUrl().equals(downloadUrl)) {
            Log.i(TAG, "downloadSuccess");
            downloadStatus = task.getStatus();
            apkFile = task.getFile();
            if (updateButton != null) {
                updateButton.setProgress(100);
                updateButton.setText("点击安装");
            }
        }
    }

    /**
     * With no network, only a toast appears. On Wi-Fi, or after the user has confirmed mobile
     * data, the download starts. Otherwise the mobile-data warning is shown.
     */
    private void startUpdate() {
        if (isNetworkAvailable(getContext())) {
            if (isWifiConnected(getContext()) || mobileConfirmed) {
                // The button is reset to 0% right away, before the manager sends its first
                // callback.
                updateButton.setProgress(0);
                updateButton.setText("链接中... (0%)");
                DownloadManager.getInstance().startDownload(getContext(), downloadUrl, fileName);
            } else {
                showMobileDataWarning();
            }
        } else {
            Toast.makeText(getContext(), ErrorCode.NET_NOT_CONNECT.getCodeAndTip(context), Toast.LENGTH_SHORT).show();
        }
    }

    private void showMobileDataWarning() {
        try {
            // Passing an empty title hides the title row, because setTitleText treats empty text
            // as absent. Both listeners dismiss the warning themselves, since MessageDialog only
            // auto-dismisses buttons that have no listener.
            new MessageDialog(context)
                    .setTitleText("")
                    .setMessage("检测到您当前的网络为移动流量，是否继续更新？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set before calling startUpdate again, so the retry
                            // passes the Wi-Fi check instead of showing this warning a second
                            // time.
                            mobileConfirmed = true;
                            startUpdate();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void showInstallWarning() {
        try {
            // The warning cannot be cancelled and has a single button, so accepting it is the only
            // way to close it.
            new MessageDialog(context)
                    .setTitleText("温馨提示")
                    .setMessage("安装过程如遇到提示去应用商店下载，请忽略，点击继续安装，以免渠道不对应，造成账号丢失。")
                    .setSingleButton("继续安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With the flag set, later clicks on the update button install
                            // directly without this prompt.
                            installConfirmed = true;
                            dialog.dismiss();
                            installApk(apkFile);
                        }
                    })
                    .show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void installApk(File apkFile) {
        Log.i(TAG, "install");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when an Activity is started from a Context that may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(getContext(), context.getPackageName() + ".ralsatec.provider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        getContext().startActivity(intent);
    }

    /**
     * Picks its unit from total alone. For example, 1572864 of 3145728 bytes gives "1.50/3.00 MB".
     * Locale.ENGLISH keeps the decimal point a dot on every device locale.
     */
    private String formatProgress(long current, long total) {
        String result;
        // 1073741824 is 1024 to the power of 3, and 1048576 is 1024 squared.
        if (total >= 1073741824L) {
            result = String.format(Locale.ENGLISH, "%.2f/%.2f GB", current * 1.0f / 1073741824L, total * 1.0f / 1073741824L);
        } else if (total >= 1048576L) {
            result = String.format(Locale.ENGLISH, "%.2f/%.2f MB", current * 1.0f / 1048576L, total * 1.0f / 1048576L);
        } else if (total > 1024L) {
            result = String.format(Locale.ENGLISH, "%.2f/%.2f KB", current * 1.0f / 1024L, total * 1.0f / 1024L);
        } else {
            // Totals up to and including 1024 bytes are shown as raw byte counts, for example
            // "512/1024 B".
            result = String.format(Locale.ENGLISH, "%d/%d B", current, total);
        }
        return result;
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as unavailable.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only a connected Wi-Fi network counts, so a Wi-Fi network that is still connecting
        // reports false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only updateType 1 makes the update forced; every other value allows closing. The dialog is
     * constructed inside the Runnable passed to AppUtils.runOnUiThread, and any exception thrown
     * by that call itself is logged.
     */
    public static void showUpdateDialog(final Activity activity, final int updateType, final String updateInfo, final String downloadUrl, final String fileName, final boolean openInBrowser) {
        try {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new UpdateDialog(activity, updateType == 1, updateInfo, downloadUrl, fileName, openInBrowser).show();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public int getDialogHeight() {
        return -2;
    }

    /**
     * Lets the system choose an app for the URL through ACTION_VIEW. If no app can handle it, the
     * exception is only logged, and the dialog stays open either way.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
