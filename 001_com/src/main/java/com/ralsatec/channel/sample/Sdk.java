/*
 * Carries the sample SDK's lifecycle. init caches the package name and version, reads the product
 * id and key, and works out the launch mode the manifest gives the calling activity. It logs all
 * of these as an "init" history record, shows the SDK explain dialog only while a preference flag
 * is still "false", sets up the float view, then reports init success. exit records history and
 * then either shows a simulated channel exit dialog or reports exit success at once, depending on
 * a static flag that setChannelHasExitDialog changes. callExtendApiNew forwards global-SDK
 * requests by reflection and returns the string result through whatever listener type the arg is.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.ExtendType;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SDKExplainDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.PrefUtils;
import com.ralsatec.utils.ReflectionBridge;
import com.ralsatec.utils.SdkConfig;

/**
 * Sdk 的生命周期的一些接口
 */
public class Sdk implements ISdkBase {

    private static final String LOG_TAG = "ralsatec.sample.sdk";

    //渠道包设置的包名
    private String packageName = "";
    //渠道包设置的版本号
    private String versionCode = "";
    //渠道包设置的版本名称
    private String versionName = "";

    @Override
    public void init(Activity activity) {
        Log.d(LOG_TAG, "init");

        // Must run before the history record below, which reads packageName, versionCode and
        // versionName.
        cacheAppInfo(activity);

        String productId = SdkConfig.getInstance().getProductId();
        String productKey = SdkConfig.getInstance().getProductKey();
        // Kept as the result when no manifest activity matches this activity's class or the
        // package lookup fails.
        String launchMode = "standard";
        //获取主界面launchMode
        try {
            // GET_ACTIVITIES is needed for packageInfo.activities to be filled; it can still be
            // null, hence the check.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = packageInfo.activities;
            if (activityInfos != null) {
                for (ActivityInfo activityInfo : activityInfos) {
                    // Matches the manifest entry by fully qualified class name; for example,
                    // LAUNCH_SINGLE_TASK gives "singleTask".
                    if (activityInfo.name.equals(activity.getClass().getName())) {
                        switch (activityInfo.launchMode) {
                            case ActivityInfo.LAUNCH_MULTIPLE:
                                launchMode = "standard";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TOP:
                                launchMode = "singleTop";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TASK:
                                launchMode = "singleTask";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                                launchMode = "singleInstance";
                                break;
                            default:
                                launchMode = "standard";
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the stack trace is printed and launchMode stays "standard".
            e.printStackTrace();
        }

        HistoryUtils.put(new HistoryUtils.Record("init", System.currentTimeMillis(),
                "productId=" + productId + "\nproductKey=" + productKey + "\n"
                        + "versionCode=" + versionCode + "\nversionName=" + versionName
                        + "\n主界面launchMode=" + launchMode + "\n游戏包名=" + packageName));

        // The flag is a string that defaults to "false". On the first init it is written as "true"
        // before the dialog shows, so later inits skip the dialog even if this one is never
        // dismissed.
        if ("false".equals(PrefUtils.getString(activity, SHOW_SDK_EXPLAIN_KEY, "false"))) {
            PrefUtils.putString(activity, SHOW_SDK_EXPLAIN_KEY, "true");

            SDKExplainDialog sdkExplain = new SDKExplainDialog(activity);
            sdkExplain.show();
        }

        //初始化浮标
        FloatManager.init(activity);

        // Init success is reported synchronously, after the float view is set up.
        RalsaTec.getInstance().getInitListener().onSuccess();
    }

    /**
     * A null context leaves the three cached fields at their initial values.
     */
    private void cacheAppInfo(Context context) {
        if (context == null) {
            return;
        }

        packageName = context.getPackageName();
        versionCode = String.valueOf(AppUtils.getVersionCode(context));
        versionName = AppUtils.getVersionName(context);
    }

    //渠道SDK是否有退出框
    private static Boolean channelHasExitDialog = false;

    @Override
    public boolean isChannelHasExitDialog() {
        // Static, so one value is shared by every Sdk instance; only setChannelHasExitDialog
        // changes it.
        return channelHasExitDialog;
    }

    @Override
    public String getChannelVersion() {
        // Fixed version string, independent of the app's own versionCode and versionName.
        String channelVersion = "1.0.0";

        return channelVersion;
    }

    @Override
    public void exit(Activity activity) {
        Log.d(LOG_TAG, "exit");

        // The history record is written before exitChannelSdk, whichever exit path follows.
        HistoryUtils.put(new HistoryUtils.Record("exit", System.currentTimeMillis(), ""));

        //根据渠道SDK情况进行退出操作
        exitChannelSdk(activity);
    }

    /**
     * With the flag set, the dialog is built on the main thread. "Cancel" does nothing, so the
     * exit listener hears nothing, and only "confirm" reports exit success.
     */
    public void exitChannelSdk(final Activity activity) {
        if (channelHasExitDialog) {
            AppUtils.runOnMainThread(() ->
                    new AlertDialog.Builder(activity)
                            .setTitle("渠道SDK退出框")
                            .setMessage("模拟渠道SDK的退出界面，您确定要退出游戏吗?")
                            .setNegativeButton("取消", (dialog, which) -> {

                            })
                            .setPositiveButton("确定", (dialog, which) -> {
                                RalsaTec.getInstance().getExitListener().onSuccess();
                            })
                            .create().show());
        } else {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }

    @Override
    public boolean callExtendApi(Activity activity, int id) {
        // Returns false for every id.
        return false;
    }

    /**
     * GlobalSdk's calls, answered by the global channel SDK when the game packs it; without it the
     * caller hears an empty id or referrer.
     */
    @Override
    public void callExtendApiNew(int type, Context context, Object arg) {
        // Starts empty and is still delivered to arg when reflection throws.
        String result = "";
        try {
            // Looking up or invoking a missing class or method throws, and the catch below handles
            // it.
            ReflectionBridge global = ReflectionBridge.of("com.ralsatec.global.SDKManager");
            switch (type) {
                // The remote and local variants of each id request go to the same method.
                case ExtendType.GLOBAL_GET_GAID:
                case ExtendType.GLOBAL_GET_GAID_LOCAL:
                    result = (String) global.invoke("getGAID", context);
                    break;
                case ExtendType.GLOBAL_GET_APPSETID:
                case ExtendType.GLOBAL_GET_APPSETID_LOCAL:
                    result = (String) global.invoke("getAppSetId", context);
                    break;
                case ExtendType.GLOBAL_GET_FACEBOOK_REFERER:
                    result = (String) global.invoke("getFacebookInstallReferer", context);
                    break;
                // arg is passed to changeLanguage and is then also checked as a result target
                // below, receiving the empty result.
                case ExtendType.GLOBAL_CHANGE_LANGUAGE:
                    global.invoke("changeLanguage", context, arg);
                    break;
                // Unknown types return before any delivery, so arg is left untouched.
                default:
                    return;
            }
        } catch (Exception e) {
            // After logging, control falls through and delivers whatever result holds.
            ErrorUtils.printExceptionInfo(e);
        }
        // Delivery depends on arg's type: IResultListener gets onRet, IGlobalIDListener gets
        // onResult with an empty second value, and StringBuilder is appended to. A null or other
        // arg receives nothing.
        if (arg instanceof IResultListener) {
            ((IResultListener) arg).onRet(result);
        } else if (arg instanceof IGlobalIDListener) {
            ((IGlobalIDListener) arg).onResult(result, "");
        } else if (arg instanceof StringBuilder) {
            ((StringBuilder) arg).append(result);
        }
    }

    /**
     * Changes the exit path for all instances and must be called before exit to take effect.
     */
    public static void setChannelHasExitDialog(boolean flag) {
        channelHasExitDialog = flag;
    }

    private static final String SHOW_SDK_EXPLAIN_KEY = "ultra_sdk_show_sdk_explain";
}
