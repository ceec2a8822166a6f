/*
 * Provides one lazily created shared instance that starts sharing and reports build information.
 * share first shows an integration tip and then hands the call to ShareUtil.
 */
package com.ralsatec;

import android.app.Activity;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.core.BuildInfo;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.IntegrationCheck;
import com.ralsatec.utils.ShareUtil;

public class ShareSdk {

    private static final String TAG = "frameLib.ShareSdk";

    private static volatile ShareSdk instance = null;

    private ShareSdk() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and volatile
     * makes a fully built object visible to other threads.
     */
    public static ShareSdk getInstance() {
        if (instance == null) {
            synchronized (ShareSdk.class) {
                if (instance == null) {
                    instance = new ShareSdk();
                }
            }
        }
        return instance;
    }

    public void share(Activity activity, int shareType, ShareInfo shareInfo, IShareListener shareListener) {
        IntegrationCheck.showShareTip(activity);
        ShareUtil.getInstance().share(activity, shareType, shareInfo, shareListener);
    }

    public String getVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    public int getVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    public String getVersionDesc() {
        // Joins the name, code and build date with underscores, so name "1.0" and code 3 give
        // "1.0_3_" followed by BUILD_DATE.
        return getVersionName() + "_" + getVersionCode() + "_" + BuildInfo.BUILD_DATE;
    }
}
