package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SDKExplainDialog;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.PreferenceUtils;
import com.ralsatec.utils.AppInfo;

/**
 * 你的sdk接口
 */
public class Sdk implements ISdkBase {

    private static final String TAG = "ralsatec.sample.sdk";
    private static final String SHOW_SDK_EXPLAIN_KEY = "ultra_sdk_show_sdk_explain";

    /**
     * Static, so the setting is shared by all instances and kept until changed. False makes exit
     * report success at once without showing a dialog.
     */
    private static Boolean channelHasExitDialog = false;

    private String packageName = "";
    private String versionCode = "";
    private String versionName = "";

    /**
     * A null context leaves all three fields as empty strings, and those then appear in the init
     * record.
     */
    private void loadAppInfo(Context context){
        if(context == null){
            return;
        }
        packageName = context.getPackageName();
        versionCode = String.valueOf(AppInfo.getVersionCode(context));
        versionName = AppInfo.getVersionName(context);
    }

    public static void setChannelHasExitDialog(boolean param) {
        channelHasExitDialog = param;
    }

    /**
     * sdk初始化
     * 记录初始化信息后 回调给UltraSdk的初始化成功接口
     *
     * @param activity 调用初始化的activity
     */
    @Override
    public void init(Activity activity) {

        Log.d(TAG, "init");
        loadAppInfo(activity);
        String x = SdkConfig.getInstance().getProductId();
        String y = SdkConfig.getInstance().getProductKey();

        // Stays "standard" when the activity is not listed in the manifest or the package lookup
        // throws.
        String launchMode = "standard";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] infos = info.activities;
            if (infos != null) {
                for (ActivityInfo activityInfo : infos) {
                    // Matched by fully qualified class name, so only the activity actually passed
                    // to init is inspected.
                    if (activityInfo.name.equals(activity.getClass().getName())) {
                        // Any launch mode other than the three named ones is reported as
                        // "standard".
                        switch (activityInfo.launchMode) {
                            case ActivityInfo.LAUNCH_SINGLE_TOP:
                                launchMode = "singleTop";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TASK:
                                launchMode = "singleTask"; //使用已有界面
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                                launchMode = "singleInstance";
                                break;
                            default:
                                launchMode = "standard";//每次开启界面
                                break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HistoryUtils.put(new HistoryUtils.Record("init", System.currentTimeMillis(),
                "productId=" + x +
                "\n" + "productKey=" + y +
                "\n" + "versionCode=" + versionCode +
                "\n" + "versionName=" + versionName +
                "\n" + "主界面launchMode=" + launchMode +
                "\n" + "游戏包名=" + packageName
                ));



        //先判断全局状态是否为显示初次进入界面说明浮窗
        String state = PreferenceUtils.getString(activity, SHOW_SDK_EXPLAIN_KEY, "false");
        // The flag is stored as a string and a missing key reads as "false". It is set to "true"
        // before the dialog shows, so the explanation appears only once.
        if("false".equals(state)){
            //第一次进入 保存为已经显示
            PreferenceUtils.putString(activity, SHOW_SDK_EXPLAIN_KEY, "true");
            //显示说明界面
            SDKExplainDialog dialog = new SDKExplainDialog(activity);
            dialog.show();
        }

        // Set up before init success is reported to the game.
        FloatManager.init(activity);

        // Always reports success; a package lookup failure above is only printed.
        RalsaTec.getInstance().getInitListener().onSuccess();  // 这里是模拟sdk初始化成功
    }

    /**
     * 退出流程
     *
     * @param activity 调用退出的activity
     */
    @Override
    public void exit(Activity activity) {

        Log.d(TAG, "exit");
        HistoryUtils.put(new HistoryUtils.Record("exit", System.currentTimeMillis(), ""));

        exitChannelSdk(activity);
    }

    /**
     * @return 渠道sdk版本名称
     */
    @Override
    public String getChannelVersion() {
        return "1.0.0";
    }

    @Override
    public boolean callExtendApi(Activity activity, int type) {
        return false;
    }

    /**
     * 渠道SDK是否有自己的退出框
     *
     * @return true为有退出弹框 false为没有退出弹框
     */
    @Override
    public boolean isChannelHasExitDialog() {
        return channelHasExitDialog;
    }

    /**
     * 有渠道退出框时弹出模拟的渠道退出框 否则直接回调退出成功
     *
     * @param activity
     */
    public void exitChannelSdk(Activity activity) {
        // With the channel dialog, only the confirm button reports exit success. Cancel closes it
        // without calling the exit listener.
        if (channelHasExitDialog) {
            AppInfo.runOnUiThread(() -> {
                // 如果渠道有自己的退出弹框在此主动调用UltraSdk.getInstance().getExitListener().onSuccess();
                new android.app.AlertDialog.Builder(activity).setTitle("渠道SDK退出框")
                        .setMessage("模拟渠道SDK的退出界面，您确定要退出游戏吗?")
                        .setNegativeButton("取消", (dialog, which) -> {
                        })
                        .setPositiveButton("确定", (dialog, which) -> RalsaTec.getInstance().getExitListener().onSuccess())
                        .create()
                        .show();
            });

        } else {
            // 渠道没有退出弹框时直接回调退出成功
            RalsaTec.getInstance().getExitListener().onSuccess();

        }
    }

}
