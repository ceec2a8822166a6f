/*
 * Checks that a game has wired up the SDK correctly and reports problems: missing Application or
 * splash-screen setup, and a null RoleInfo or OrderInfo passed to the SDK calls. Each failed check
 * builds an HTML message that ends in a documentation link. The message is shown in a
 * FuncErrTipDialog when the channel name is empty or "sample", and logged otherwise. Each check
 * returns true only when it failed on that sample channel, so testing builds are stopped while
 * channel builds log the error and carry on.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.view.FuncErrTipDialog;
import com.ralsatec.compat.CompatManager;

public class IntegrationCheck {

    /**
     * Both flags start false, and checkIntegration reports an error until they have been set to
     * true.
     */
    public static boolean applicationIntegrated = false;
    public static boolean splashIntegrated = false;

    /**
     * The Application flag is checked before the splash flag, so at most one dialog appears per
     * call; the result is true only for a failed check on the sample channel.
     */
    public static boolean checkIntegration(Activity activity) {
        if (!applicationIntegrated) {
            showErrorDialog(activity, "游戏接入错误", getApplicationMessage());
            return isSampleChannel();
        } else if (!splashIntegrated) {
            showErrorDialog(activity, "游戏接入错误", getSplashMessage());
            return isSampleChannel();
        } else {
            return false;
        }
    }

    public static void showShareTip(Activity activity) {
        if (isSampleChannel()) {
            showErrorDialog(activity, "温馨提示", getShareMessage());
        }
    }

    /**
     * A null or empty channel name counts as the sample channel, as does the literal name sample.
     */
    private static boolean isSampleChannel() {
        String channelName = SdkConfig.getInstance().getChannelName();
        return TextUtils.isEmpty(channelName) || "sample".equals(channelName);
    }

    private static void showErrorDialog(Activity activity, String title, String msg) {
        try {
            // Both the dialog and the log branch sit inside the try, and any Throwable is
            // swallowed so reporting never breaks the caller; with no Activity the message is
            // logged even on the sample channel.
            if (isSampleChannel() && null != activity) {
                new FuncErrTipDialog(activity, title, msg).show();
            } else {
                Log.e("frameLib", title + ", " + msg);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * 校验RoleInfo参数
     *
     * @param activity 当前activity
     * @param roleInfo RoleInfo
     * @param type     校验类型：1 进入游戏 2 创建角色 3 游戏升级 其他 支付
     */
    public static boolean checkRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
        // Only null is checked here; the type argument only decides which API signature the
        // message names.
        if (null == roleInfo) {
            showErrorDialog(activity, "游戏接入错误", getRoleInfoMessage(type));
            return isSampleChannel();
        }
        return false;
    }

    /**
     * 校验支付参数
     *
     * @param activity  当前Activity引用
     * @param orderInfo 商品信息
     * @param roleInfo  角色信息
     * @return 是否出错
     */
    public static boolean checkPayParams(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        // OrderInfo is checked before RoleInfo, so when both are null only the order message
        // appears; the role message passes type 0, which falls into the pay branch.
        if (null == orderInfo) {
            showErrorDialog(activity, "游戏接入错误", getOrderInfoMessage());
            return isSampleChannel();
        } else if (null == roleInfo) {
            showErrorDialog(activity, "游戏接入错误", getRoleInfoMessage(0));
            return isSampleChannel();
        }
        return false;
    }

    public static String getApplicationMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("游戏的Application类，需继承SdkApplication");
        appendDocLink(sb);
        return sb.toString();
    }

    public static String getSplashMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("游戏的闪屏Activity类，需继承SdkSplashActivity");
        appendDocLink(sb);
        return sb.toString();
    }

    public static String getShareMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("分享功能，需要在渠道包进行测试！");
        appendDocLink(sb);
        return sb.toString();
    }

    /**
     * 拼接roleInfo注释文案
     *
     * @param type 校验类型：1 进入游戏 2 创建角色 3 游戏升级 其他 支付
     * @return 文案信息
     */
    public static String getRoleInfoMessage(int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("RoleInfo值为空，请检查以下接口：");

        // Types 1 to 3 pick the enterGame, createNewRole and roleLevelUp signatures; any other
        // value, for example 0 or 7, names pay.
        if (type == 1) {
            sb.append("enterGame(Activity activity, RoleInfo roleInfo)");
        } else if (type == 2) {
            sb.append("createNewRole(Activity activity, RoleInfo roleInfo)");
        } else if (type == 3) {
            sb.append("roleLevelUp(Activity activity, RoleInfo roleInfo)");
        } else {
            sb.append("pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo)");
        }

        appendDocLink(sb);
        return sb.toString();
    }

    public static String getOrderInfoMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("OrderInfo值为空，请检查以下接口：");
        sb.append("pay(Activity activity, OrderInfo roleInfo)");
        appendDocLink(sb);
        return sb.toString();
    }

    /**
     * Appends two HTML line breaks and a coloured anchor to the same builder and returns it; the
     * anchor target is chosen by CompatManager's business flag.
     */
    private static StringBuilder appendDocLink(StringBuilder sb) {
        sb.append("<br/>");
        sb.append("<br/>");
        sb.append("<font color=\"#03A9F4\">");
        boolean businessEnabled = CompatManager.getInstance().isBusinessEnabled();
        if (businessEnabled) {
            sb.append("<a href=\"http://docs.first-vendor.example/android/quick-start/access.html\">");
        } else {
            sb.append("<a href=\"http://docs.second-vendor.example/android/quick-start/access.html\">");
        }
        sb.append("文档参考地址");
        sb.append("</font>");
        return sb;
    }
}
