package com.ralsatec.channel.sample;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.DigestUtils;
import com.ralsatec.utils.SessionManager;

/**
 * 你的用户接口
 */
public class User implements IUserBase {

    private static final String TAG = "ralsatec.sample.user";

    /**
     * 显示登录框
     */
    private void showLoginDialog(Activity activity) {
        // Login and switchAccount build the same user. This one reports to the login listener and
        // also writes a history record, which switchAccount does not.
        SimpleLoginDialog dialog = new SimpleLoginDialog(activity, "母包登录");
        dialog.setOnSuccessListener(view -> {
            UserInfo userInfo = new UserInfo();
            // 这里需要设置三个参数
            userInfo.setUid(DigestUtils.digest(dialog.getUserName()));  //uid 这里用户名简单处理
            userInfo.setUsername(dialog.getUserName());  //用户名
            userInfo.setToken(DigestUtils.digest(dialog.getPwd()));  //token 这里密码简单处理,生产环境全部从服务端获取真实的
            // 设置用户信息 同时也是正式通知服务器用户登录成功的开始
            SessionManager.getInstance().setUserInfo(activity, userInfo, RalsaTec.getInstance().getLoginListener());
            // 正常流程应该等通知服务器登录成功了 再根据是否需要浮标 显示浮标按钮 如果在通知服务器登录成功时 失败了 不应该显示浮标
            FloatManager.showFloatView();
            HistoryUtils.put(new HistoryUtils.Record("login", System.currentTimeMillis(),
                            SampleUtils.getUserInfoContent(userInfo)));
        });
        dialog.setOnFailListener(view -> {
            // Failure and cancel skip SessionManager and the floating view entirely.
            RalsaTec.getInstance().getLoginListener().onFailed("登录失败");
        });
        dialog.setOnCancelListener(view -> {
            RalsaTec.getInstance().getLoginListener().onCancel();
        });
        dialog.show();
    }

    /**
     * Static, so it can be called without a User instance. Results go to the switch-account
     * listener and no history entry is made.
     */
    public static void switchAccount(Activity activity){
        SimpleLoginDialog dialog = new SimpleLoginDialog(activity, "切换登录");
        dialog.setOnSuccessListener(view -> {
            UserInfo userInfo = new UserInfo();
            // 这里需要设置三个参数
            userInfo.setUid(DigestUtils.digest(dialog.getUserName()));  //uid 这里用户名简单处理
            userInfo.setUsername(dialog.getUserName());  //用户名
            userInfo.setToken(DigestUtils.digest(dialog.getPwd()));  //token 这里密码简单处理,生产环境全部从服务端获取真实的
            // 设置用户信息 同时也是正式通知服务器用户登录成功的开始
            SessionManager.getInstance().setUserInfo(activity, userInfo, RalsaTec.getInstance().getSwitchAccountListener());
            // 正常流程应该等通知服务器登录成功了 再根据是否需要浮标 显示浮标按钮 如果在通知服务器登录成功时 失败了 不应该显示浮标
            FloatManager.showFloatView();
        });
        dialog.setOnFailListener(view -> {
            RalsaTec.getInstance().getSwitchAccountListener().onFailed("切换账号失败");
        });
        dialog.setOnCancelListener(view -> {
            RalsaTec.getInstance().getSwitchAccountListener().onCancel();
        });
        dialog.show();
    }

    /**
     * CP调用用户登录接口
     *
     * @param activity 调用登录的activity
     */
    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        showLoginDialog(activity);
    }



    /**
     * CP调用用户登出接口
     *
     * @param activity 调用登出的activity
     */
    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        // 模拟不走渠道登出,直接回调登出成功
        HistoryUtils.put(new HistoryUtils.Record("logout", System.currentTimeMillis(), ""));

        // The listener is told of success before the floating view is hidden.
        RalsaTec.getInstance().getLogoutListener().onSuccess();
        FloatManager.hideFloatView();
    }

    /**
     * CP调用角色信息相关接口(创建角色,升级角色等)
     *
     * @param activity
     *                 Activity对象
     * @param gameRole
     *                 角色信息
     * @param submitType
     *                 提交角色信息类型(1进入游戏 2创建角色 3升级)
     */
    @Override
    public void submitRoleInfo(Activity activity, final RoleInfo gameRole, int submitType) {
        Log.d(TAG, "submitRoleInfo");
        // Types 1 to 3 need a logged-in user. Without one, a tip is shown and neither the flag nor
        // the history entry is set. Other types are only logged.
        if (1 == submitType) {
            // 进入游戏
            if(SessionManager.getInstance().getUserInfo() == null){
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_ENTER_WAIT_LOGIN.getCodeAndTip());
                return;
            }
            // These SampleUtils flags are only ever set to true in this class; logout does not
            // clear them.
            SampleUtils.enterGameSubmitted = true;
            HistoryUtils.put(new HistoryUtils.Record("enterGame",
                            System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(gameRole)));
        } else if (2 == submitType) {
            // 创建角色
            if(SessionManager.getInstance().getUserInfo() == null){
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_CREATE_WAIT_LOGIN.getCodeAndTip());
                return;
            }
            SampleUtils.createRoleSubmitted = true;
            HistoryUtils.put(new HistoryUtils.Record("createNewRole",
                    System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(gameRole)));
        } else if (3 == submitType) {
            // 玩家升级
            if(SessionManager.getInstance().getUserInfo() == null){
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_UP_WAIT_LOGIN.getCodeAndTip());
                return;
            }
            SampleUtils.roleLevelUpSubmitted = true;
            HistoryUtils.put(new HistoryUtils.Record("roleLevelUp",
                    System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(gameRole)));
        } else {
            // 其他
            Log.d(TAG, "submitRoleInfo...else");
        }
    }

    /**
     * 提供给ultra sdk使用 无需调用
     * 登录时渠道需要的参数
     *
     * @return 返回的json字符串 由接入层决定
     */
    @Override
    public String getChannelLoginParams() {
        // No extra login parameters are supplied to the sdk.
        return null;
    }
}
