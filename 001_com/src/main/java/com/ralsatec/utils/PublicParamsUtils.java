/*
 * Supplies shared request parameters (project id, device id, app version, product code, channel
 * id, versions and the logged-in channel uid) from one lazily created singleton. Each getter
 * re-reads its value from the underlying source on every call, stores it in a matching field and
 * returns it. String getters map null or empty to an empty string, so they never return null. The
 * fields are overwritten on each call and not read back elsewhere in this class.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;

public class PublicParamsUtils {

    private PublicParamsUtils() {
    }

    private static volatile PublicParamsUtils sInstance;

    /**
     * Double-checked locking: the volatile field makes an instance created inside the lock visible
     * to threads that take the unlocked fast path.
     */
    public static PublicParamsUtils getInstance() {
        if (sInstance == null) {
            synchronized (PublicParamsUtils.class) {
                if (sInstance == null) {
                    sInstance = new PublicParamsUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns this package's manifest versionName, or an empty string if the package lookup fails.
     */
    private String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * ultraSdk项目id
     */
    private String project_id;

    public String getProjectId(Context activity) {
        // Fetched anew on every call, so a change in the source shows up on the next call without
        // any cache to clear.
        project_id = SdkManager.getInstance().getProjectId(activity);
        if (TextUtils.isEmpty(project_id)) {
            return "";
        }
        return project_id;
    }


    /**
     * 终端设备id
     */
    private String usdk_device_id;

    public String getUsdkDeviceId(Context activity) {
        usdk_device_id = DeviceInfo.getInstance(activity).getDeviceId();
        if (TextUtils.isEmpty(usdk_device_id)) {
            return "";
        }
        return usdk_device_id;
    }

    /**
     * 游戏版本号
     */
    private String game_version;

    public String getGameVersion(Context activity) {
        game_version = getVersionName(activity);
        if (TextUtils.isEmpty(game_version)) {
            return "";
        }
        return game_version;
    }

    /**
     * ultraSdk产品id
     */
    private String usdk_product_id;

    public String getUsdkProductId() {
        usdk_product_id = SdkConfig.getInstance().getProductCode();
        if (TextUtils.isEmpty(usdk_product_id)) {
            return "";
        }
        return usdk_product_id;
    }

    /**
     * 渠道id
     */
    private int channel_id;

    /**
     * Unlike the string getters, no default applies: whatever int the config holds, including 0,
     * is returned as is.
     */
    public int getChannelId() {
        channel_id = SdkConfig.getInstance().getChannelId();
        return channel_id;
    }

    /**
     * ultraSdk版本号
     */
    private String usdk_version;

    public String getUsdkVersion() {
        usdk_version = RalsaTec.getInstance().getRalsaTecVersionName();
        if (TextUtils.isEmpty(usdk_version)) {
            return "";
        }
        return usdk_version;
    }

    /**
     * 渠道包版本号
     */
    private String channel_version;

    public String getChannelVersion() {
        channel_version = SdkManager.getInstance().getChannelVersion();
        if (TextUtils.isEmpty(channel_version)) {
            return "";
        }
        return channel_version;
    }

    /**
     * 渠道uid
     */
    private String channel_uid;

    public String getChannelUid() {
        // Only a logged-in user with a non-empty uid yields a value; no user and an empty uid both
        // give an empty string.
        UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
        if (userInfo != null) {
            channel_uid = userInfo.getUid();
            if (!TextUtils.isEmpty(channel_uid)) {
                return channel_uid;
            }
        }
        return "";
    }
}
