package com.ralsatec;

import android.content.Context;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.core.BuildInfo;
import com.ralsatec.listener.IIdentifyLoginListener;
import com.ralsatec.listener.IIdentifyPayListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

/**
 * The game's entry to the SDK: its listeners, its calls, and what it may read.
 */
public class RalsaTec {
    private static volatile RalsaTec instance;

    private ILoginListener loginListener;
    private IPayListener payListener;
    private IIdentifyLoginListener identifyLoginListener;
    private IIdentifyPayListener identifyPayListener;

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

    public RalsaTec setLoginListener(ILoginListener listener) {
        loginListener = listener;
        return this;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public RalsaTec setPayListener(IPayListener listener) {
        payListener = listener;
        return this;
    }

    public IPayListener getPayListener() {
        return payListener;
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
}
