/*
 * Routes host-app requests for feature screens, entrances, the floating view and debug or server
 * settings to the SdkCore singleton. Most features come as a pair: a show method that opens the
 * screen and an is...Available check that answers whether it can be shown. The club, shop and pray
 * checks only log and return true, without asking SdkCore. Version queries read BuildInfo
 * constants and do not touch SdkCore.
 */
package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.core.BuildInfo;
import com.ralsatec.listener.IShareListener;
import com.torsato.utils.SdkCore;

/**
 * Facade over com.torsato.utils.SdkCore. It keeps no state of its own and fetches the SdkCore
 * singleton again on every call.
 */
public class BlocSdk {
    /**
     * volatile makes a thread that reads a non-null reference also see the finished constructor,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile BlocSdk instance;
    private static final String TAG = "frameLib.BlocSdk";

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private BlocSdk() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the object exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    public static BlocSdk getInstance() {
        if (instance == null) {
            synchronized (BlocSdk.class) {
                if (instance == null) {
                    instance = new BlocSdk();
                }
            }
        }
        return instance;
    }

    public void initBlocSdk(Activity activity) {
        SdkCore.getInstance().initBlocSdk(activity);
    }

    public void showStrategy(Activity activity) {
        SdkCore.getInstance().showStrategy(activity);
    }

    /**
     * The is...Available methods return SdkCore's answer unchanged, so callers can gate the
     * matching show call on it.
     */
    public boolean isStrategyAvailable(Activity activity) {
        return SdkCore.getInstance().isStrategyAvailable(activity);
    }

    public void showMatch(Activity activity) {
        SdkCore.getInstance().showMatch(activity);
    }

    public boolean isMatchAvailable(Activity activity) {
        return SdkCore.getInstance().isMatchAvailable(activity);
    }

    public void showClub(Activity activity) {
        Log.d(TAG, "showClub");
        SdkCore.getInstance().showClub(activity);
    }

    /**
     * Always true, so a caller that gates showClub on this check always goes on to call it.
     */
    public boolean isClubAvailable(Activity activity) {
        Log.d(TAG, "isClubAvailable");
        return true;
    }

    public void showPullNew(Activity activity) {
        SdkCore.getInstance().showPullNew(activity);
    }

    public boolean isPullNewAvailable(Activity activity) {
        return SdkCore.getInstance().isPullNewAvailable(activity);
    }

    public void showProduceForum(Activity activity) {
        SdkCore.getInstance().showProduceForum(activity);
    }

    public boolean isProduceForumAvailable(Activity activity) {
        return SdkCore.getInstance().isProduceForumAvailable(activity);
    }

    public void showProduceZone(Activity activity) {
        SdkCore.getInstance().showProduceZone(activity);
    }

    public boolean isProduceZoneAvailable(Activity activity) {
        return SdkCore.getInstance().isProduceZoneAvailable(activity);
    }

    public void showProduceAward(Activity activity) {
        SdkCore.getInstance().showProduceAward(activity);
    }

    public boolean isProduceAwardAvailable(Activity activity) {
        return SdkCore.getInstance().isProduceAwardAvailable(activity);
    }

    public void showShop(Activity activity) {
        Log.d(TAG, "showShop");
        SdkCore.getInstance().showShop(activity);
    }

    /**
     * Like isClubAvailable, this only logs and answers true.
     */
    public boolean isShopAvailable(Activity activity) {
        Log.d(TAG, "isShopAvailable");
        return true;
    }

    public void showPray(Activity activity) {
        Log.d(TAG, "showPray");
        SdkCore.getInstance().showPray(activity);
    }

    /**
     * Logs and answers true without consulting SdkCore.
     */
    public boolean isPrayAvailable(Activity activity) {
        Log.d(TAG, "isPrayAvailable");
        return true;
    }

    public void showActivity(Activity activity) {
        SdkCore.getInstance().showActivity(activity);
    }

    public boolean isActivityAvailable(Activity activity) {
        return SdkCore.getInstance().isActivityAvailable(activity);
    }

    public void showMinGame(Activity activity) {
        SdkCore.getInstance().showMinGame(activity);
    }

    public boolean isMinGameAvailable(Activity activity) {
        return SdkCore.getInstance().isMinGameAvailable(activity);
    }

    public void showBindPhoneFloat(Activity activity) {
        SdkCore.getInstance().showBindPhoneFloat(activity);
    }

    public void hideBindPhoneFloat(Activity activity) {
        SdkCore.getInstance().hideBindPhoneFloat(activity);
    }

    public boolean getBlocDebugMode() {
        return SdkCore.getInstance().getBlocDebugMode();
    }

    public void setBlocDebugMode(boolean debug) {
        SdkCore.getInstance().setBlocDebugMode(debug);
    }

    /**
     * All five arguments reach SdkCore.share unchanged, shareType included.
     */
    @Deprecated
    public void share(Activity activity, ShareInfo shareInfo, boolean isBlocSDK, int shareType, IShareListener iShareListener) {
        SdkCore.getInstance().share(activity, shareInfo, isBlocSDK, shareType, iShareListener);
    }

    public void showEntrance(Activity activity, String tag) {
        SdkCore.getInstance().showEntrance(activity, tag);
    }

    /**
     * Same as the two-argument form, plus customTabText passed on as given.
     */
    public void showEntrance(Activity activity, String tag, String customTabText) {
        SdkCore.getInstance().showEntrance(activity, tag, customTabText);
    }

    public boolean isShowEntrance(Context context, String tag) {
        return SdkCore.getInstance().isShowEntrance(context, tag);
    }

    public boolean isShowRedPot(Context context, String tag) {
        return SdkCore.getInstance().isShowRedPot(context, tag);
    }

    /**
     * Fixes the entrance tag to "phone"; otherwise it is identical to the five-argument overload
     * below.
     */
    public void initFloatView(Activity activity, int x, int y, int orientation) {
        SdkCore.getInstance().initFloatView(activity, "phone", x, y, orientation);
    }

    public void initFloatView(Activity activity, String entranceTag, int x, int y, int orientation) {
        SdkCore.getInstance().initFloatView(activity, entranceTag, x, y, orientation);
    }

    public void showFloatView(Activity activity) {
        SdkCore.getInstance().showFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        SdkCore.getInstance().hideFloatView(activity);
    }

    /**
     * Returns whatever array SdkCore holds; setServerUrl hands the caller's array over the same
     * way.
     */
    public String[] getServerUrl() {
        return SdkCore.getInstance().getServerUrl();
    }

    public void setServerUrl(String[] urls) {
        SdkCore.getInstance().setServerUrl(urls);
    }

    public void setIsForbidFloat(boolean isForbidFloat) {
        SdkCore.getInstance().setIsForbidFloat(isForbidFloat);
    }

    public String getVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    public int getVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    /**
     * Joins name, code and BuildInfo.BUILD_DATE with underscores, e.g. name "1.2.0" and code 5
     * give "1.2.0_5_" followed by the build date.
     */
    public String getVersionDesc(){
        return getVersionName()+"_"+getVersionCode()+"_"+BuildInfo.BUILD_DATE;
    }
}
