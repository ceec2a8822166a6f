/*
 * Sits between a remote channel and the local SDK: requests come in as JSON and SDK callbacks go
 * out as JSON messages. attach stores the activity, registers one listener of each kind on
 * RalsaTec and forwards onCreate. onReceiveRemoteData parses each request and, by its type number,
 * calls one of the methods ending in 2. Those methods pass the stored activity to SdkManager's
 * factory. The registered listeners turn each SDK outcome into a CloudMessage and send it through
 * the channel. Pay and role-submit requests need a current user; without one the request is parked
 * as a TimedRequest and run again by the next successful login.
 */
package com.ralsatec.cloudgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.cloudgame.client.RemoteChannel;
import com.ralsatec.cloudgame.message.CloudMessage;
import com.ralsatec.cloudgame.message.CloudPayload;
import com.ralsatec.cloudgame.message.ResultInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IAccountDeleteListener;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.utils.OrderUtils;
import com.ralsatec.utils.PrefUtils;
import com.ralsatec.utils.SdkManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Bridges RalsaTec callbacks to a remote channel and runs remote requests against the SDK factory.
 * An outgoing result reuses the type number of the matching request, e.g. 301 for login and 601
 * for pay.
 */
public class MiniCloudClient {

    final private static String logTag = "ultra.cloud.mini";

    /**
     * Preference key that records whether any login has succeeded before; only the first success
     * finds it unset.
     */
    final private static String userLoggedKey = "user_has_logged";

    /**
     * Set by attach and handed to every SDK call in the methods ending in 2, so those methods see
     * null until attach has run.
     */
    private Activity activity;
    /**
     * Set only by attachApplication and used as the context of the toast in ensureLoggedIn.
     */
    private Context appContext;
    private RemoteChannel<JSONObject> remoteChannel;
    /**
     * Holds at most one parked request; a second gated request arriving before login replaces the
     * first.
     */
    private TimedRequest requestAwaitingLogin;
    /**
     * Set true by attach and never set back to false here.
     */
    private boolean activityAttached;
    // The request type that extend results answer: 901 or 1101, whichever was asked last.
    private int extendResultType = 901;

    private MiniCloudClient() {
    }

    private static volatile MiniCloudClient instance;

    public static MiniCloudClient getInstance() {
        if (instance == null) {
            synchronized (MiniCloudClient.class) {
                if (instance == null) instance = new MiniCloudClient();
            }
        }
        return instance;
    }

    // Result codes sent to the remote side: 100 success, 101 failure, 102 cancel.
    private void registerListeners(final Activity activity) {
        // Kick results carry the SDK's own code and message instead of the 100/101/102 codes,
        // under type 701.
        RalsaTec.getInstance()
                .setKickListener((code, msg) -> {
                    Log.d(logTag, "onKick() "
                            + "code = " + code + ", msg = " + msg);
                    CloudMessage kickMessage = new CloudMessage.CloudMessageBuilder()
                            .setType(701)
                            .setResult(new ResultInfo(code, msg))
                            .build();
                    sendMessage(kickMessage);
                })
                .setProtocolListener(() -> {
                    Log.d(logTag, "onAgree()");
                    RalsaTec.getInstance().init(activity);
                });

        // Account deletion has only success and cancel callbacks here, so type 801 results are
        // only 100 or 102.
        RalsaTec.getInstance().setAccountDeleteListener(new IAccountDeleteListener() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "AccountDelete() onSuccess");
                CloudMessage deleteMessage = new CloudMessage.CloudMessageBuilder()
                        .setType(801)
                        .setResult(new ResultInfo(100, null))
                        .build();
                sendMessage(deleteMessage);
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "AccountDelete() onCancel");
                CloudMessage deleteCancel = new CloudMessage.CloudMessageBuilder()
                        .setType(801)
                        .setResult(new ResultInfo(102, null))
                        .build();
                sendMessage(deleteCancel);
            }
        });

        RalsaTec.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "init onSuccess");
                CloudMessage initSuccess = new CloudMessage.CloudMessageBuilder()
                        .setType(101)
                        .setResult(new ResultInfo(100, null))
                        .build();
                sendMessage(initSuccess);
            }

            @Override
            public void onFailed(String reason) {
                Log.d(logTag, "init onFailed:" + reason);
                CloudMessage initFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(101)
                        .setResult(new ResultInfo(101, reason))
                        .build();
                sendMessage(initFailed);
            }
        }).setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(logTag, "login success");
                // The stored flag defaults to false. The first success sets it and marks that user
                // as a first login; later successes skip this block, so the mark appears once.
                if (!((boolean) PrefUtils.getValue(activity, userLoggedKey, false))) {
                    PrefUtils.putValue(activity, userLoggedKey, true);
                    if (userInfo != null) userInfo.setIsFirstLogin(true);
                }
                // login_params comes from getLoginParams, which queries the SDK factory at the
                // moment the message is built.
                CloudMessage loginSuccess = new CloudMessage.CloudMessageBuilder()
                        .setType(301)
                        .setResult(new ResultInfo(100, null))
                        .setUserInfo(userInfo)
                        .put("login_params", getLoginParams())
                        .build();
                sendMessage(loginSuccess);

                // Replay a request that arrived before login, if it has not expired.
                if (requestAwaitingLogin != null && requestAwaitingLogin.isValid()) {
                    onReceiveRemoteData(requestAwaitingLogin.payload);
                }
                // Cleared whether the request was replayed or had expired, so it can run at most
                // once.
                requestAwaitingLogin = null;
            }

            @Override
            public void onFailed(String reason) {
                Log.d(logTag, "login failed");
                CloudMessage loginFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(301)
                        .setResult(new ResultInfo(101, reason))
                        .build();
                sendMessage(loginFailed);
                // A failed login drops the parked request. A cancel (below) keeps it, so a
                // successful login within 30 seconds after a cancel still replays it.
                requestAwaitingLogin = null;
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "login cancel");
                CloudMessage loginCancel = new CloudMessage.CloudMessageBuilder()
                        .setType(301)
                        .setResult(new ResultInfo(102, null))
                        .build();
                sendMessage(loginCancel);
            }
        }).setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(logTag, "switch success");
                CloudMessage switchSucc = new CloudMessage.CloudMessageBuilder()
                        .setType(401)
                        .setResult(new ResultInfo(100, null))
                        .setUserInfo(userInfo)
                        .build();
                sendMessage(switchSucc);
            }

            @Override
            public void onFailed(String reason) {
                Log.d(logTag, "switch failed");
                CloudMessage switchFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(401)
                        .setResult(new ResultInfo(101, reason))
                        .build();
                sendMessage(switchFailed);
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "switch cancel");
                CloudMessage switchCancel = new CloudMessage.CloudMessageBuilder()
                        .setType(401)
                        .setResult(new ResultInfo(102, null))
                        .build();
                sendMessage(switchCancel);
            }
        }).setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "logout success");
                CloudMessage logoutSucc = new CloudMessage.CloudMessageBuilder()
                        .setType(501)
                        .setResult(new ResultInfo(100, null))
                        .build();
                sendMessage(logoutSucc);
            }

            @Override
            public void onFailed(String reason) {
                Log.d(logTag, "logout failed");
                CloudMessage logoutFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(501)
                        .setResult(new ResultInfo(101, reason))
                        .build();
                sendMessage(logoutFailed);
            }
        }).setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
                Log.d(logTag, "pay success");
                // Success carries both order ids and the extra params. Failure and cancel carry
                // only the cp order id.
                CloudMessage paySucc = new CloudMessage.CloudMessageBuilder()
                        .setType(601)
                        .setResult(new ResultInfo(100, null))
                        .put("sdk_order_id", sdkOrderId)
                        .put("cp_order_id", cpOrderId)
                        .put("extra_params", extraParams)
                        .build();
                sendMessage(paySucc);
            }

            @Override
            public void onFailed(String cpOrderId, String reason) {
                Log.d(logTag, "pay failed");

                CloudMessage payFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(601)
                        .setResult(new ResultInfo(101, reason))
                        .put("cp_order_id", cpOrderId)
                        .build();
                sendMessage(payFailed);
            }

            @Override
            public void onCancel(String cpOrderId) {
                Log.d(logTag, "pay cancel");
                CloudMessage payCancel = new CloudMessage.CloudMessageBuilder()
                        .setType(601)
                        .setResult(new ResultInfo(102, null))
                        .put("cp_order_id", cpOrderId)
                        .build();
                sendMessage(payCancel);
            }
        }).setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "exit success");
                CloudMessage exitSucc = new CloudMessage.CloudMessageBuilder()
                        .setType(201)
                        .setResult(new ResultInfo(100, null))
                        .build();
                sendMessage(exitSucc);
            }

            @Override
            public void onFailed(String reason) {
                Log.d(logTag, "exit failed");
                CloudMessage exitFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(201)
                        .setResult(new ResultInfo(101, reason))
                        .build();
                sendMessage(exitFailed);
            }
        }).setExtendListener(new IExtendListener() {
            @Override
            public void onSuc(int extendApiType, Bundle bundle) {
                Log.d(logTag, "extend success");
                CloudMessage extendSuc = new CloudMessage.CloudMessageBuilder()
                        .setType(extendResultType)
                        .setResult(new ResultInfo(100, null))
                        .put("extend_api_type", extendApiType)
                        .putBundle(bundle)
                        .build();
                sendMessage(extendSuc);
            }

            @Override
            public void onFail(int extendApiType, String msg) {
                Log.d(logTag, "extend failed");
                CloudMessage extendFailed = new CloudMessage.CloudMessageBuilder()
                        .setType(extendResultType)
                        .setResult(new ResultInfo(101, msg))
                        .put("extend_api_type", extendApiType)
                        .build();
                sendMessage(extendFailed);
            }
        });
    }

    public void attachApplication(Application application) {
        appContext = application.getApplicationContext();
    }

    /**
     * The flag is set and listeners are registered before onCreate is forwarded, so callbacks
     * raised during onCreate already reach the remote side.
     */
    public void attach(Activity activity) {
        this.activityAttached = true;
        this.activity = activity;
        registerListeners(activity);
        RalsaTec.getInstance().onCreate(activity);
    }

    public void setRemoteChannel(RemoteChannel<JSONObject> channel) {
        this.remoteChannel = channel;
    }

    /**
     * With no channel set, the message is only logged and then dropped; nothing is queued for
     * later.
     */
    public void sendMessage(CloudMessage message) {
        if (remoteChannel != null) {
            Log.d(logTag, "sendRemote:" + message);
            remoteChannel.send(message.getJson());
        } else {
            Log.d(logTag, "sendRemote: mini client is null");
        }
    }

    public void pay2(OrderInfo orderInfo, RoleInfo roleInfo) {
        // The order goes through OrderUtils.prepare before it reaches the pay module.
        OrderUtils.prepare(orderInfo);
        SdkManager.getInstance().getFactory().getPay().pay(activity, orderInfo, roleInfo);
    }

    public void login2() {
        SdkManager.getInstance().getFactory().getUser().login(activity);
    }

    public void logout2() {
        SdkManager.getInstance().getFactory().getUser().logout(activity);
    }

    public void submitRoleInfo2(RoleInfo roleInfo, int type) {
        SdkManager.getInstance().getFactory().getUser().submitRoleInfo(activity, roleInfo, type);
    }

    public String getLoginParams() {
        return SdkManager.getInstance().getFactory().getUser().getChannelLoginParams();
    }

    public void exit2() {
        SdkManager.getInstance().getFactory().getSdk().exit(activity);
    }

    public void callExtendApi2(int extendApiType) {
        // Set before the SDK call so that even a callback fired inside callExtendApi reports type
        // 901.
        extendResultType = 901;
        SdkManager.getInstance().getFactory().getSdk().callExtendApi(activity, extendApiType);
    }

    public void callExtendApiForResult2(int extendApiType, Bundle params) {
        // As in callExtendApi2, set before the call so that any result answers the 1101 request.
        extendResultType = 1101;
        SdkManager.getInstance().getFactory().getSdk().callExtendApiForResult(activity, extendApiType, params);
    }

    public void init2() {
        SdkManager.getInstance().getFactory().getSdk().init(activity);
    }

    public void onReceiveRemoteData(JSONObject data) {

        try {
            // Malformed data or a missing field throws here or in a getter below; the catch logs
            // it and no reply is sent.
            CloudPayload payload = new CloudPayload(data);
            Log.d(logTag, "onReceiveRemoteData:" + payload);
            switch (payload.getType()) {
                case 601:
                    // Only pay (601) and role submit (1001) are gated on a current user; login,
                    // extend, exit and logout run whether or not one exists.
                    if (ensureLoggedIn(data)) pay2(payload.getOrderInfo(), payload.getRoleInfo());
                    break;
                case 901:
                    callExtendApi2(payload.getInt("extend_api_type"));
                    break;
                case 1001:
                    if (ensureLoggedIn(data)) {
                        submitRoleInfo2(payload.getRoleInfo(), payload.getInt("submit_role_type"));
                    }
                    break;
                case 301:
                    login2();
                    break;
                case 1101:
                    // The bundle arrives as a string and CloudPayload.toBundle turns it into the
                    // Bundle handed to the SDK.
                    String extraStr = payload.getString("bundle");
                    int extendApiType = payload.getInt("extend_api_type");
                    Bundle bundle = CloudPayload.toBundle(extraStr);
                    callExtendApiForResult2(extendApiType, bundle);
                    break;
                case 201:
                    exit2();
                    break;
                case 501:
                    logout2();
                    break;
                // Any other type, such as 101 or 401, is ignored without a reply.
                default:
                    break;
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Returns false when RalsaTec has no current user. It then shows a toast asking for a new
     * login and forces a logout.
     */
    public boolean ensureLoggedIn(JSONObject payload) {
        if (RalsaTec.getInstance().getUserInfo() == null) {

            // The toast is posted to the main looper, since this may run on whatever thread
            // delivered the remote data. appContext must already be set by attachApplication.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "登录token失效，请您重新登录！", Toast.LENGTH_SHORT).show();
                }
            });
            // Kept so that the next login replays it (within TimedRequest's 30 seconds).
            requestAwaitingLogin = new TimedRequest(payload);
            // logout2 triggers the logout listener, so the remote side receives a 501 result, but
            // no reply to the gated request until a replay happens.
            logout2();
            return false;
        }
        return true;
    }

    /**
     * These lifecycle methods forward to RalsaTec with the activity passed in, not the one stored
     * by attach.
     */
    public void onResume2(Activity activity) {
        RalsaTec.getInstance().onResume(activity);
    }

    public void onStart2(Activity activity) {
        RalsaTec.getInstance().onStart(activity);
    }

    public void onStop2(Activity activity) {
        RalsaTec.getInstance().onStop(activity);
    }

    public void onPause2(Activity activity) {
        RalsaTec.getInstance().onPause(activity);
    }

    public void onRestart2(Activity activity) {
        RalsaTec.getInstance().onRestart(activity);
    }

    public void onNewIntent2(Activity activity, Intent intent) {
        RalsaTec.getInstance().onNewIntent(activity, intent);
    }

    public void onConfigurationChanged2(Activity activity, Configuration newConfig) {
        RalsaTec.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onDestroy2(Activity activity) {
        RalsaTec.getInstance().onDestroy(activity);
    }

    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        RalsaTec.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        RalsaTec.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public boolean isActivityAttached() {
        return activityAttached;
    }

    // Remote request that stays valid for 30 seconds after creation.
    public static class TimedRequest {
        /**
         * 30 seconds is 30,000 ms.
         */
        public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(30);
        public final long createdAt;
        public final JSONObject payload;

        public TimedRequest(JSONObject payload) {
            this.payload = payload;
            this.createdAt = System.currentTimeMillis();
        }

        public boolean isValid() {
            // The bound is inclusive. A request created at t=0 is still valid at t=30,000 and
            // expired at t=30,001. Wall-clock time is used, so a change to the system clock moves
            // the window.
            return System.currentTimeMillis() - createdAt <= timeoutMillis;
        }
    }
}
