/*
 * Acts as the single SDK front that a game drives: it stores wrapped listeners, checks SDK state
 * before each call, and passes the work to the current channel factory, the SDK HTTP API and the
 * analytics. Control runs from onCreate (protocol agreement) to init (SDK server, then channel),
 * then login, then pay and role reports. Each later step fails early through its listener when the
 * step before it is not done. Login and pay share a ten-second busy window held in this object,
 * and the relays reopen it when an answer arrives. Listeners must be set before init, login and
 * pay, because those calls use them without a null check.
 */
package com.ralsatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.BrowserDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.core.BuildInfo;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.DialogManager;
import com.ralsatec.dialog.MessageDialog;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.IAccountDeleteListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IIdentifyLoginListener;
import com.ralsatec.listener.IIdentifyPayListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IProtocolListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.listener.InitListener;
import com.ralsatec.listener.ProtocolChannelListener;
import com.ralsatec.listener.SwitchAccountListener;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.CallbackNotifier;
import com.ralsatec.utils.DeviceInfo;
import com.ralsatec.utils.IntegrationCheck;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import org.json.JSONObject;

/**
 * The game's entry to the SDK: its listeners, its calls, and what it may read. The game's
 * listeners are wrapped in relays that keep the SDK's state, records and plugins up to date.
 */
public class RalsaTec {
    /**
     * Double-checked locking in getInstance needs this field to be volatile so that another thread
     * never sees a half-built instance.
     */
    private static volatile RalsaTec instance;

    private InitListener initListener;
    private ILoginListener loginListener;
    private SwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    private IExitListener exitListener;
    private IKickListener kickListener;
    private IProtocolListener protocolListener;
    private IAccountDeleteListener accountDeleteListener;
    private IExtendListener extendListener;
    private IIdentifyLoginListener identifyLoginListener;
    private IIdentifyPayListener identifyPayListener;
    /**
     * A login or payment that has had no answer yet blocks another for this long.
     */
    private static final long BUSY_MILLIS = 10000;
    /**
     * This is read together with SdkManager's logging-in flag. The flag alone stops blocking a
     * login once more than BUSY_MILLIS have passed since this time.
     */
    private volatile long loginStartedAt;
    /**
     * Set by pay just before the server request and cleared only in PayRelay.finish. pay reads it
     * together with payStartedAt for the busy window.
     */
    private volatile boolean paying;
    private volatile long payStartedAt;

    public static RalsaTec getInstance() {
        if (instance == null) {
            synchronized (RalsaTec.class) {
                if (instance == null) {
                    instance = new RalsaTec();
                }
            }
        }
        return instance;
    }

    /**
     * The factory is fetched again on every call, so whichever channel SdkManager holds at that
     * moment gets the work.
     */
    private IFactoryBase factory() {
        return SdkManager.getInstance().getFactory();
    }

    // ---- listeners ----

    public RalsaTec setInitListener(IInitListener listener) {
        // init drives this wrapper, and the game's listener only hears results through it.
        initListener = new InitListener(listener);
        return this;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public RalsaTec setLoginListener(ILoginListener listener) {
        // Wrapped so that the user is stored and the busy flag is cleared before the game is told;
        // see LoginRelay.
        loginListener = new LoginRelay(listener);
        return this;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public RalsaTec setSwitchAccountListener(ISwitchAccountListener listener) {
        switchAccountListener = new SwitchAccountListener(listener);
        return this;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public RalsaTec setLogoutListener(final ILogoutListener listener) {
        logoutListener = new ILogoutListener() {
            @Override
            public void onSuccess() {
                // The user is cleared before the game hears of success, so getUserInfo already
                // returns null inside the game's callback, and pay then fails with the
                // wait-for-login code.
                SdkManager.getInstance().setUserInfo(null);
                DataAnalyzer.trackLogout(SdkManager.getInstance().getActivity());
                CallbackNotifier.notifyLogout(CallbackNotifier.STATUS_SUCCESS);
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                // A failed logout passes straight through and the stored user is kept.
                listener.onFailed(msg);
            }
        };
        return this;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public RalsaTec setPayListener(IPayListener listener) {
        payListener = new PayRelay(listener);
        return this;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public RalsaTec setExitListener(final IExitListener listener) {
        exitListener = new IExitListener() {
            @Override
            public void onSuccess() {
                // Only success is reported to CallbackNotifier; a failure goes straight to the
                // game.
                CallbackNotifier.notifyExit(CallbackNotifier.STATUS_SUCCESS);
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        };
        return this;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public RalsaTec setKickListener(IKickListener listener) {
        // Stored as given with no wrapper, like the protocol, delete, extend and identify
        // listeners below; a null here stays null.
        kickListener = listener;
        return this;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    public RalsaTec setProtocolListener(IProtocolListener listener) {
        protocolListener = listener;
        return this;
    }

    public RalsaTec setAccountDeleteListener(IAccountDeleteListener listener) {
        accountDeleteListener = listener;
        return this;
    }

    public IAccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    public RalsaTec setExtendListener(IExtendListener listener) {
        extendListener = listener;
        return this;
    }

    public IExtendListener getExtendListener() {
        return extendListener;
    }

    public RalsaTec setIdentifyLoginListener(IIdentifyLoginListener listener) {
        identifyLoginListener = listener;
        return this;
    }

    public IIdentifyLoginListener getIdentifyLoginListener() {
        return identifyLoginListener;
    }

    public RalsaTec setIdentifyPayListener(IIdentifyPayListener listener) {
        identifyPayListener = listener;
        return this;
    }

    public IIdentifyPayListener getIdentifyPayListener() {
        return identifyPayListener;
    }

    // ---- what the game may read ----

    /**
     * The logged-in user, or null.
     */
    public UserInfo getUserInfo() {
        return SdkManager.getInstance().getUserInfo();
    }

    public String getChannelName() {
        return SdkConfig.getInstance().getChannelName();
    }

    public String getChannelId() {
        // The channel id is read as a number and turned into text, so the game always gets a
        // string.
        return String.valueOf(SdkConfig.getInstance().getChannelId());
    }

    public String getChannelSdkVersionName() {
        return SdkManager.getInstance().getChannelVersion();
    }

    public String getRalsaTecVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    public String getProjectId(Context context) {
        return SdkManager.getInstance().getProjectId(context);
    }

    /**
     * A setting of the config asset by name; "" when it is not set.
     */
    public String getCustomParams(String key) {
        return SdkConfig.getInstance().get(key);
    }

    public boolean isChannelHasExitDialog() {
        // Answered by the current channel's SDK part each time it is asked.
        return factory().getSdk().isChannelHasExitDialog();
    }

    // ---- the game's calls ----

    /**
     * After the protocol is agreed: the SDK server's init (with its notice and update), then the
     * channel's init, whose result reaches the init listener.
     */
    public void init(final Activity activity) {
        // Set first so that every failure path below, and the channel's result later, reaches the
        // game. setInitListener must have been called before this, or this line throws
        // NullPointerException.
        initListener.setNotifyResult(true);
        // Checked before the protocol check, because that check needs the activity.
        if (activity == null) {
            initListener.onFailed(ErrorCode.INIT_ACTIVITY.getCodeAndMessage());
            return;
        }
        if (!SdkManager.getInstance().isCollectionAllowed(activity)) {
            initListener.onFailed(ErrorCode.INIT_PROTOCOL.getCodeAndMessage());
            return;
        }
        // The activity is stored before the integration check and the server call, so later
        // callbacks can find it through SdkManager.
        SdkManager.getInstance().setActivity(activity);
        // A true result ends init here with no listener call from this method.
        if (IntegrationCheck.checkIntegration(activity)) {
            return;
        }
        // Status 1 means an earlier init finished, so the game is told of success again without
        // another server round.
        if (SdkManager.getInstance().getInitStatus() == 1) {
            initListener.notifySuccessResult();
            return;
        }
        SdkHttpApi.getInstance().init(activity, new ISdkListener() {
            @Override
            public void onSuccess(final SdkInfo info) {
                // Moved onto the main thread because the dialogs below need it. The notice and
                // update are shown first, then the channel init runs.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotice(activity, info);
                        factory().getSdk().init(activity);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // The server's own code and text are recorded, but the game gets the fixed
                // network-failure code and tip instead of the server message.
                DataAnalyzer.trackInitError(activity, code, msg);
                initListener.onFailed(ErrorCode.INIT_NET_FAILED.getCodeAndTip(activity));
            }
        });
    }

    private void showNotice(Activity activity, SdkInfo info) {
        // A type of -1 means there is nothing to show. The notice and the update are checked
        // separately, so both dialogs can appear.
        if (info.getNoticeType() != -1) {
            new MessageDialog(activity).setTitleText(info.getNoticeTitle()).setMessage(info.getNoticeMsg())
                    .setSingleButton("确定", null).show();
        }
        if (info.getUpdateType() != -1) {
            // Gets the server's type, text and URL, saves under the fixed name update.apk, and is
            // told whether to open the browser instead.
            UpdateDialog.showUpdateDialog(activity, info.getUpdateType(), info.getUpdateMsg(), info.getUpdateUrl(),
                    "update.apk", info.isUpdateByBrowser());
        }
    }

    /**
     * The channel's login, once init is done; the channel's user then goes to the SDK server.
     */
    public void login(Activity activity) {
        SdkManager sdk = SdkManager.getInstance();
        // Any status other than 1 means init has not finished, so login fails at once.
        if (sdk.getInitStatus() != 1) {
            loginListener.onFailed(ErrorCode.LOGIN_WAIT_INIT.getCodeAndMessage());
            return;
        }
        // Example: a login starts at t=0 with no answer yet. A second call at t=4000 fails as too
        // often, but one at t=12000 goes ahead even though the flag is still set.
        if (sdk.isLoggingIn() && System.currentTimeMillis() - loginStartedAt < BUSY_MILLIS) {
            loginListener.onFailed(ErrorCode.LOGIN_TOO_OFTEN.getCodeAndMessage());
            return;
        }
        // When this is true, SdkInfo is known to be non-null because the forbidden switch came
        // from it, so the next line can read its tip.
        if (isForbidden(activity, sdk.getSdkInfo() == null ? null : sdk.getSdkInfo().getForbiddenLogin())) {
            loginListener.onFailed(sdk.getSdkInfo().getForbiddenLogin().getTip());
            return;
        }
        DataAnalyzer.trackLoginStrike(activity);
        DataAnalyzer.markLoginCall(activity);
        // The flag and start time are set before the channel login, so a second call during that
        // login hits the busy check.
        sdk.setLoggingIn(true);
        loginStartedAt = System.currentTimeMillis();
        factory().getUser().login(activity);
    }

    /**
     * Null or off means the action is allowed. When the switch is on, its tip is toasted only if
     * it has text, yet the caller still sends that tip, which may be empty, to the game's failure
     * callback.
     */
    private boolean isForbidden(Activity activity, SwitchInfo forbidden) {
        if (forbidden == null || !forbidden.isOn()) {
            return false;
        }
        if (!TextUtils.isEmpty(forbidden.getTip())) {
            Toast.makeText(activity, forbidden.getTip(), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    public void switchAccount(Activity activity) {
        DataAnalyzer.trackSwitchAccount(activity);
        // Account switching goes through the channel's extend call, and its boolean result is
        // dropped.
        callExtendApi(activity, ExtendType.SWITCH_ACCOUNT);
    }

    public void logout(Activity activity) {
        factory().getUser().logout(activity);
    }

    /**
     * Makes the SDK order for the game's order on the server, then the channel pays it.
     */
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        // The checks run in order: parameters, init, login, busy window, forbidden switch. A true
        // result here returns without calling the pay listener.
        if (IntegrationCheck.checkPayParams(activity, orderInfo, roleInfo)) {
            return;
        }
        SdkManager sdk = SdkManager.getInstance();
        // Read once so that every early failure below names the game's own order id.
        String cpOrderId = orderInfo.getCpOrderId();
        if (sdk.getInitStatus() != 1) {
            payListener.onFailed(cpOrderId, ErrorCode.PAY_WAIT_INIT.getCodeAndMessage());
            return;
        }
        if (sdk.getUserInfo() == null) {
            payListener.onFailed(cpOrderId, ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(activity));
            return;
        }
        // Example: a payment started at t=0 is still unanswered. A second payment at t=3000 fails
        // with PAY_TOO_OFTEN, while one at t=11000 goes ahead.
        if (paying && System.currentTimeMillis() - payStartedAt < BUSY_MILLIS) {
            payListener.onFailed(cpOrderId, ErrorCode.PAY_TOO_OFTEN.getCodeAndMessage());
            return;
        }
        if (isForbidden(activity, sdk.getSdkInfo() == null ? null : sdk.getSdkInfo().getForbiddenPay())) {
            payListener.onFailed(cpOrderId, sdk.getSdkInfo().getForbiddenPay().getTip());
            return;
        }
        // Set before the server request so that a quick second call is turned away; only
        // PayRelay.finish clears it.
        paying = true;
        payStartedAt = System.currentTimeMillis();
        DataAnalyzer.trackPayStrike(activity, orderInfo);
        // The channel's pay parameters go with the order request, and the pay relay is passed on
        // as the listener for the result.
        SdkHttpApi.getInstance().pay(activity, orderInfo, roleInfo, factory().getPay().getChannelPayParams(), payListener);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        submitRole(activity, roleInfo, 1);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        submitRole(activity, roleInfo, 2);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        submitRole(activity, roleInfo, 3);
    }

    /**
     * The role is stored first, then sent to the SDK server, then to the channel, then recorded.
     * Types are 1 for entering the game, 2 for creating a role and 3 for a level-up.
     */
    private void submitRole(Activity activity, RoleInfo roleInfo, int type) {
        if (IntegrationCheck.checkRoleInfo(activity, roleInfo, type)) {
            return;
        }
        SdkManager.getInstance().setRoleInfo(roleInfo);
        SdkHttpApi.getInstance().submitRole(activity, roleInfo, type);
        factory().getUser().submitRoleInfo(activity, roleInfo, type);
        // Any type other than 1 or 2 is recorded as a level-up.
        if (type == 1) {
            DataAnalyzer.trackRoleLogin(activity, roleInfo);
        } else if (type == 2) {
            DataAnalyzer.trackRoleCreated(activity, roleInfo);
        } else {
            DataAnalyzer.trackRoleLevelUp(activity, roleInfo);
        }
    }

    public void exit(Activity activity) {
        factory().getSdk().exit(activity);
    }

    public boolean callExtendApi(Activity activity, int type) {
        return factory().getSdk().callExtendApi(activity, type);
    }

    public void callExtendApiForResult(Activity activity, int type, Bundle bundle) {
        factory().getSdk().callExtendApiForResult(activity, type, bundle);
    }

    // ---- the game activity's lifecycle ----

    /**
     * The game activity is created: the channel hears it, and the player is asked to agree to
     * the protocol, unless already agreed.
     */
    public void onCreate(Activity activity) {
        // The activity is stored before the channel hears onCreate, so the channel can reach it
        // through SdkManager.
        SdkManager.getInstance().setActivity(activity);
        factory().getLifecycle().onCreate(activity);
        // When the player has already agreed, agreed runs again on every create. The device id
        // set-up, the agree record and the protocol listener call therefore repeat on each launch.
        if (SdkManager.getInstance().isCollectionAllowed(activity)) {
            agreed(activity);
        } else {
            showProtocol(activity);
        }
    }

    private void agreed(Activity activity) {
        // The consent is stored first so that the next init passes its protocol check.
        SdkManager.getInstance().setCollectionAllowed(activity, true);
        DeviceInfo.getInstance(activity).initDeviceId();
        DataAnalyzer.agreeProtocol(activity);
        if (protocolListener != null) {
            // Only a protocol listener that has been set is told, and it is wrapped afresh each
            // time.
            new ProtocolChannelListener(protocolListener).onAgree();
        }
    }

    /**
     * The decline button has no action here, so consent stays unset and init keeps failing with
     * the protocol code until the player agrees.
     */
    private void showProtocol(final Activity activity) {
        JSONObject agreements = AppUtils.getAgreements(activity);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！请您阅读并同意");
        // When the agreements JSON is missing, each link gets an empty URL and is shown as plain
        // text.
        link(activity, text, "《用户协议》", agreements == null ? "" : agreements.optString("userAgrUrl"));
        text.append("和");
        link(activity, text, "《隐私政策》", agreements == null ? "" : agreements.optString("priAgrUrl"));
        text.append("后开始游戏。");
        new MessageDialog(activity).setTitleText("用户协议与隐私政策").setRichMessage(text)
                .setNegativeButton("不同意", null)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    agreed(activity);
                }).show();
    }

    /**
     * Appends the title and, when the URL is not empty, makes just those characters clickable.
     * Example: the opening text has 12 characters, so the first six-character title spans 12 to
     * 18. SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends, such as the joining word, outside the
     * link.
     */
    private void link(final Activity activity, SpannableStringBuilder text, final String title, final String url) {
        int start = text.length();
        text.append(title);
        if (!TextUtils.isEmpty(url)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A click opens the protocol dialog, passing the title and URL under the two
                    // param keys.
                    DialogManager.showDialog(activity, ProtocolDialog.class, DialogManager.newParams()
                            .with("protocol_title", title).with("protocol_url", url));
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void onStart(Activity activity) {
        // onStart and onResume also store the activity, so SdkManager follows the activity as it
        // returns to the front.
        SdkManager.getInstance().setActivity(activity);
        factory().getLifecycle().onStart(activity);
    }

    public void onResume(Activity activity) {
        SdkManager.getInstance().setActivity(activity);
        factory().getLifecycle().onResume(activity);
    }

    public void onPause(Activity activity) {
        factory().getLifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        factory().getLifecycle().onStop(activity);
    }

    public void onRestart(Activity activity) {
        factory().getLifecycle().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        // The channel hears destroy before the dialogs tied to this activity are let go.
        factory().getLifecycle().onDestroy(activity);
        DialogManager.releaseActivity(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        factory().getLifecycle().onNewIntent(activity, intent);
        // The channel sees the intent first, then the open SDK dialogs see it.
        DialogManager.dispatchNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to the channel, the SDK dialogs and the browser dialog, in that order,
        // with no filtering by request code here.
        factory().getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
        DialogManager.dispatchActivityResult(activity, requestCode, resultCode, data);
        BrowserDialog.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        factory().getLifecycle().onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        factory().getLifecycle().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The login relay: the user is kept, recorded and handed to plugins before the game hears it;
     * a login that the server asked an activation code for goes to that dialog first.
     */
    private static class LoginRelay implements ILoginListener {
        private final ILoginListener listener;

        LoginRelay(ILoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            // All three results move to the main thread, so the game's callbacks always run there.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager sdk = SdkManager.getInstance();
                    Activity activity = sdk.getCurrentActivity();
                    // With a pending dialog, the activation code dialog takes the user. The
                    // logging-in flag stays set and the game hears nothing yet, so a new login
                    // within BUSY_MILLIS of the start fails as too often.
                    if (sdk.hasPendingDialog()) {
                        DialogManager.showDialog(activity, ActiveCodeDialog.class, DialogManager.newParams()
                                .with("key_callback", 0).with("key_content", userInfo)
                                .with("key_show_close", true).with("key_show_back", false));
                        return;
                    }
                    // The flag is cleared and the user stored before the plugins and the game run,
                    // so their code sees a logged-in state.
                    sdk.setLoggingIn(false);
                    sdk.setUserInfo(userInfo);
                    sdk.notifyLoginChanged();
                    DataAnalyzer.trackLoginBackToCp(activity, "login", "1", "");
                    // Plugins get the user and the login params before the game's own callback
                    // runs.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS,
                            userInfo, sdk.getLoginParams());
                    listener.onSuccess(userInfo);
                }
            });
        }

        @Override
        public void onFailed(final String msg) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager.getInstance().setLoggingIn(false);
                    // A failure is recorded with "0" and the message, where success uses "1" and
                    // empty text.
                    DataAnalyzer.trackLoginBackToCp(SdkManager.getInstance().getActivity(), "login", "0", msg);
                    CallbackNotifier.notifyLogin("failed");
                    listener.onFailed(msg);
                }
            });
        }

        @Override
        public void onCancel() {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager.getInstance().setLoggingIn(false);
                    CallbackNotifier.notifyLogin(CallbackNotifier.STATUS_CANCEL);
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * The pay relay: with the server's order check on, a payment the channel reports is checked
     * on the server until it is paid, and the server is told, before the game hears it.
     */
    private class PayRelay implements IPayListener {
        private final IPayListener listener;

        PayRelay(IPayListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(final String sdkOrderId, final String cpOrderId, final String extraParams) {
            // The activity is read now, when the channel answers, not when pay was called.
            final Activity activity = SdkManager.getInstance().getActivity();
            SdkInfo info = SdkManager.getInstance().getSdkInfo();
            // With no SdkInfo or with the check off, the channel's answer is taken as final and
            // the game hears at once.
            if (info == null || !info.isCheckPay()) {
                finish(CallbackNotifier.STATUS_SUCCESS, "");
                listener.onSuccess(sdkOrderId, cpOrderId, extraParams);
                return;
            }
            SdkHttpApi.getInstance().pollPayResult(activity, sdkOrderId, cpOrderId, 10000, 2000, new ISinglePayListener() {
                @Override
                public void onSuccess(String orderId, String payId, String key) {
                    // The server is told of the payment before the game hears of it, and the game
                    // still gets the original order ids and the channel's extraParams.
                    SdkHttpApi.getInstance().notifyPaySuccess(activity, orderId, extraParams, key);
                    finish(CallbackNotifier.STATUS_SUCCESS, "");
                    listener.onSuccess(sdkOrderId, cpOrderId, extraParams);
                }

                @Override
                public void onFailed(String orderId, String payId, int code) {
                    // A failed check turns the channel's success into a failure for the game,
                    // carrying the check's code. Going through onFailed also clears the busy flag.
                    PayRelay.this.onFailed(cpOrderId, "pay result unknown, code:" + code);
                }
            });
        }

        @Override
        public void onFailed(String cpOrderId, String msg) {
            finish("failed", msg);
            listener.onFailed(cpOrderId, msg);
        }

        @Override
        public void onCancel(String cpOrderId) {
            finish(CallbackNotifier.STATUS_CANCEL, CallbackNotifier.STATUS_CANCEL);
            listener.onCancel(cpOrderId);
        }

        /**
         * Every answer ends here. The busy flag clears so pay is open again, then the notifier and
         * the record run. The record gets "1" only for the success status.
         */
        private void finish(String status, String reason) {
            paying = false;
            CallbackNotifier.notifyPay(status);
            DataAnalyzer.trackPayCallback(SdkManager.getInstance().getActivity(), null,
                    CallbackNotifier.STATUS_SUCCESS.equals(status) ? "1" : "0", reason);
        }
    }
}
