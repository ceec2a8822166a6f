/*
 * Simulates channel account flows. login and switchAccount each open a login dialog whose confirm
 * button builds a UserInfo, hands it to SdkManager.login with the login or switch-account
 * listener, and shows the float view. Only login also records history. logout records history,
 * reports success and hides the float view. submitRoleInfo accepts a submission only while
 * SdkManager has a logged-in user, and for subTypes 1, 2 and 3 sets a static flag in SampleUtils
 * and records the role text.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.SdkManager;

/**
 * User 相关
 */
public class User implements IUserBase {

    private static final String LOG_TAG = "ralsatec.sample.user";


    @Override
    public void login(Activity activity) {
        Log.d(LOG_TAG, "login");

        // The login listener is only called later, from the dialog's buttons.
        showLoginDialog(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.d(LOG_TAG, "logout");

        HistoryUtils.put(new HistoryUtils.Record("logout",System.currentTimeMillis(),""));


        // Logout always reports success; the float view is hidden afterwards.
        RalsaTec.getInstance().getLogoutListener().onSuccess();

        //隐藏浮标
        FloatManager.hideFloatView();
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo role, int subType) {
        Log.d(LOG_TAG, "submitRoleInfo");

        // 1: 进入游戏, 2: 创建角色, 3: 角色升级
        if (1 == subType) {
            // Without a logged-in user a tip shows and the method returns before any flag is set
            // or history is recorded; the same guard repeats for subTypes 3 and 2.
            if (SdkManager.getInstance().getLoginUser() == null) {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_ENTER_WAIT_LOGIN.getCodeAndTip());
                return;
            }

            // subType 1 sets enterGameFlag, while 3 sets roleLevelUpFlag and 2 sets createRoleFlag below.
            SampleUtils.enterGameFlag = true;
            HistoryUtils.put(new HistoryUtils.Record("enterGame", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(role)));
            // 这里可以调用上报进入游戏接口。
        } else if (3 == subType) {
            if (SdkManager.getInstance().getLoginUser() == null) {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_UP_WAIT_LOGIN.getCodeAndTip());
                return;
            }

            SampleUtils.roleLevelUpFlag = true;
            HistoryUtils.put(new HistoryUtils.Record("roleLevelUp", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(role)));
            // 这里可以调用角色升级上报接口。
        } else if (2 == subType) {
            if (SdkManager.getInstance().getLoginUser() == null) {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_CREATE_WAIT_LOGIN.getCodeAndTip());
                return;
            }

            SampleUtils.createRoleFlag = true;
            HistoryUtils.put(new HistoryUtils.Record("createNewRole", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(role)));
            // 这里可以调用创建角色上报接口。
        } else {
            // Any other subType is only logged, with no flag or history change.
            Log.d(LOG_TAG, "submitRoleInfo...else");
        }
    }

    @Override
    public String getChannelLoginParams() {
        // No channel-specific login parameters are supplied.
        return null;
    }


    /**
     * 切换渠道账号
     */
    public static void switchAccount(final Activity activity) {
        //模拟登录框
        SimpleLoginDialog loginDialog = new SimpleLoginDialog(activity, "切换登录");
        // uid and token are the encoded username and password, while the username itself is stored
        // as typed.
        loginDialog.setOnSuccessListener(view -> {
            UserInfo loginInfo = new UserInfo();
            String userName = loginDialog.getUserName();
            loginInfo.setUid(AppInitializer.encode(userName));
            loginInfo.setUsername(userName);
            loginInfo.setToken(AppInitializer.encode(loginDialog.getPwd()));

            // Goes through the switch-account listener instead of the login listener; no history
            // record is written for a switch.
            SdkManager.getInstance().login(activity, loginInfo, RalsaTec.getInstance().getSwitchAccountListener());

            //显示浮标
            FloatManager.showFloatView();
        });
        // Fail and cancel both report to the switch-account listener, each with no arguments
        // beyond the fixed message.
        loginDialog.setOnFailListener(view -> RalsaTec.getInstance().getSwitchAccountListener().onFailed("切换账号失败"));
        loginDialog.setOnCancelListener((View.OnClickListener) view -> RalsaTec.getInstance().getSwitchAccountListener().onCancel());
        loginDialog.show();
    }

    /**
     * 登录
     */
    private void showLoginDialog(Activity activity) {
        //模拟登录框
        SimpleLoginDialog loginDialog = new SimpleLoginDialog(activity, "母包登录");
        loginDialog.setOnSuccessListener(view -> {

            UserInfo loginInfo = new UserInfo();
            String userName = loginDialog.getUserName();
            loginInfo.setUid(AppInitializer.encode(userName));
            loginInfo.setUsername(userName);
            loginInfo.setToken(AppInitializer.encode(loginDialog.getPwd()));

            // Uses the login listener; the float view and history record follow the login call.
            SdkManager.getInstance().login(activity, loginInfo, RalsaTec.getInstance().getLoginListener());

            //显示浮标
            FloatManager.showFloatView();

            // Records the same UserInfo that was passed to SdkManager.login.
            HistoryUtils.put(new HistoryUtils.Record("login", System.currentTimeMillis(), SampleUtils.getUserInfoContent(loginInfo)));
        });
        // Fail reports a fixed message and cancel reports onCancel, both to the login listener.
        loginDialog.setOnFailListener(view -> RalsaTec.getInstance().getLoginListener().onFailed("登录失败"));
        loginDialog.setOnCancelListener((View.OnClickListener) view -> RalsaTec.getInstance().getLoginListener().onCancel());
        loginDialog.show();
    }
}
