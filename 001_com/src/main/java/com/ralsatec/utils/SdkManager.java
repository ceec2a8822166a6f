/*
 * Lazily created singleton that the rest of the SDK reads and writes as shared state: the app
 * context, weak references to the game activity and the front activity, the channel factory,
 * server keys, init results, the logged-in user and the role. onAppCreate registers lifecycle
 * callbacks that keep topActivity current, and setActivity records the game activity that
 * getActivity and getCurrentActivity fall back between. Most fields are volatile, so a value set
 * on one thread is seen on others without locks. Several getters are aliases of one field. Login
 * goes through SdkHttpApi, and resetToken clears the user's token when the server refuses it.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.SampleFactory;
import com.ralsatec.cloudgame.CloudGameManager;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ILoginListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The SDK's state: the app, its activities, the channel, the server's keys and init result, the
 * logged-in user and the game's role. Each value is held once, whatever name it is read under.
 */
public class SdkManager {
    private static volatile SdkManager instance;

    private String packageName;
    private Context context;
    /**
     * Weak references let a finished activity be garbage collected. Both start as empty
     * references, so get() returns null and the field itself is never null.
     */
    private WeakReference<Activity> gameActivity = new WeakReference<>(null);
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * factory is the default channel, created on demand in getFactory; channelApi, when set, is
     * preferred by getChannel.
     */
    private IFactoryBase factory;
    private IFactoryBase channelApi;

    /**
     * The key and URL strings start as "" so their getters return a string before the first set.
     */
    private volatile String accessKey = "";
    private volatile String accessKeyId = "";
    private volatile String webUrl = "";
    private volatile boolean initComplete;
    private volatile SdkInfo sdkInfo;
    /**
     * -1 means the server init has not started yet; setInitState lists the other values.
     */
    private volatile int initState = -1;
    private volatile int initErrorCode;
    private volatile String initErrorMsg;
    private volatile int initStatus;

    private volatile UserInfo userInfo;
    private volatile RoleInfo roleInfo;
    /**
     * loggingIn and pendingDialog are linked: ending a login clears pendingDialog.
     */
    private volatile boolean loggingIn;
    private volatile boolean pendingDialog;
    private volatile JSONObject extrasJson;
    private volatile boolean initOaidLibSuccess;

    /**
     * Double-checked locking; volatile keeps a half-built instance from being seen by another
     * thread.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Follows the app's activities, so that the SDK always knows the one in front.
     */
    public void onAppCreate(Application application) {
        // A context set earlier through setContext is kept.
        if (context == null) {
            context = application.getApplicationContext();
        }
        // The channel's lifecycle hears of the application before the activity callbacks are
        // registered.
        getFactory().getLifecycle().onApplicationInit(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both creation and resume mark the activity as the front one, so a new activity
                // counts even before it resumes.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the front one; destroying a
                // background activity leaves topActivity as it is.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * The game activity that the game handed to the SDK.
     */
    public void setActivity(Activity activity) {
        // Both references point at the game activity until a callback sees another activity
        // created or resumed.
        gameActivity = new WeakReference<>(activity);
        topActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        Activity activity = gameActivity.get();
        // Prefers the game activity, and falls back to the front activity when none was set or the
        // game activity has been collected.
        return activity != null ? activity : topActivity.get();
    }

    /**
     * The activity in front, else the game activity.
     */
    public Activity getCurrentActivity() {
        Activity activity = topActivity.get();
        // A finishing front activity is passed over in favour of the game activity, and the result
        // may still be null.
        return activity != null && !activity.isFinishing() ? activity : gameActivity.get();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /**
     * The cloud game's channel when the game runs in a cloud instance, else the sample channel.
     */
    public synchronized IFactoryBase getFactory() {
        // The cloud factory is checked on every call, so one that appears later wins without
        // changing the stored factory.
        IFactoryBase cloud = CloudGameManager.getInstance().getFactory();
        if (cloud != null) {
            return cloud;
        }
        // Being inside the synchronized method keeps two threads from each creating a
        // SampleFactory.
        if (factory == null) {
            factory = new SampleFactory();
        }
        return factory;
    }

    public synchronized void setFactory(IFactoryBase factory) {
        this.factory = factory;
    }

    public IFactoryBase getChannelApi() {
        return channelApi;
    }

    public void setChannelApi(IFactoryBase channelApi) {
        this.channelApi = channelApi;
    }

    /**
     * The channel: the channel API when one was set, else the factory.
     */
    public IFactoryBase getChannel() {
        // Unlike getChannelVersion and getLoginParams, which read getFactory only, this checks
        // channelApi first.
        return channelApi != null ? channelApi : getFactory();
    }

    public String getChannelVersion() {
        IFactoryBase channel = getFactory();
        return channel == null ? "" : channel.getSdk().getChannelVersion();
    }

    public String getLoginParams() {
        IFactoryBase channel = getFactory();
        return channel == null ? null : channel.getUser().getChannelLoginParams();
    }

    public String getProjectId(Context context) {
        // The id is read from SdkConfig and is "" until the asset has been loaded.
        return SdkConfig.getInstance().getProjectId();
    }

    public String getConfigValue(String key) {
        return SdkConfig.getInstance().get(key);
    }

    public String getDeviceId(Context context) {
        return DeviceInfo.getInstance(context).getDeviceId();
    }

    /**
     * The channel SDK's own device id; the channels here have none.
     */
    public String getCdid(Context context) {
        return "";
    }

    public boolean isUsingCache() {
        // Only the exact text "true" turns the cache on; a missing setting reads as "" and so
        // counts as off.
        return "true".equals(SdkConfig.getInstance().get("hu_init_cache"));
    }

    public boolean isUrlConvertEnabled() {
        return "true".equals(SdkConfig.getInstance().get("hu_url_convert"));
    }

    /**
     * Device facts may be read once the player has agreed to the protocol.
     */
    public boolean isCollectionAllowed(Context context) {
        Context ctx = context != null ? context : this.context;
        // Falls back to the stored context when none is given, and with neither nothing may be
        // collected. The false default means a player who never answered counts as not agreeing.
        return ctx != null && (Boolean) PrefUtils.get(ctx, "hu_protocol_agreed", false);
    }

    public void setCollectionAllowed(Context context, boolean allowed) {
        // Writes the same key that isCollectionAllowed reads, and apply makes the new value
        // visible in memory at once.
        PrefUtils.put(context, "hu_protocol_agreed", allowed);
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setInitComplete(boolean initComplete) {
        this.initComplete = initComplete;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * The server init: 0 started, 1 succeeded, 2 failed.
     */
    public void setInitState(int initState) {
        this.initState = initState;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitError(int code, String msg) {
        initErrorCode = code;
        initErrorMsg = msg;
    }

    /**
     * The channel init: 1 succeeded, 2 failed.
     */
    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getLoginUser() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return userInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public RoleInfo getCurrentRole() {
        return roleInfo;
    }

    /**
     * The channel's login is done: the SDK server checks the user, then the listener hears it.
     */
    public void login(Activity activity, UserInfo userInfo, ILoginListener listener) {
        // The token is read from userInfo here, so a null userInfo throws before any request is
        // made.
        SdkHttpApi.getInstance().login(activity, userInfo, userInfo.getToken(), listener);
    }

    /**
     * The user changed: the login record is written for the new user.
     */
    public void notifyLoginChanged() {
        // Reports success through CallbackNotifier; this method sends no other status.
        CallbackNotifier.notifyLogin(CallbackNotifier.STATUS_SUCCESS);
    }

    /**
     * A login or switch is going on; when it ends, an activation step it asked for ends too.
     */
    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
        // Ending a login also ends any activation request it raised, while starting one leaves
        // pendingDialog as it was.
        if (!loggingIn) {
            pendingDialog = false;
        }
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * The server asked for an activation code before this login may finish.
     */
    public void setPendingDialog(boolean pendingDialog) {
        this.pendingDialog = pendingDialog;
    }

    public boolean hasPendingDialog() {
        return pendingDialog;
    }

    public void setExtrasJson(JSONObject extrasJson) {
        this.extrasJson = extrasJson;
    }

    /**
     * The server refused the session token: the user logs in again for a new one.
     */
    public void resetToken() {
        // The user is read once into a local, so a concurrent setUserInfo cannot swap the object
        // between the null check and the setToken call.
        UserInfo user = userInfo;
        if (user != null) {
            // Only the token is cleared; the user object stays, so getUserInfo still returns it.
            user.setToken("");
        }
    }

    public boolean isInitOaidLibSuccess() {
        return initOaidLibSuccess;
    }

    public void setInitOaidLibSuccess(boolean initOaidLibSuccess) {
        this.initOaidLibSuccess = initOaidLibSuccess;
    }
}
