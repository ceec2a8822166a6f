/*
 * Singleton that routes the game's Bloc requests. The five page entrances open signed pages
 * through BrowserDialog. Most other entrance, float and red-dot calls go straight to BlocManager,
 * and share goes to ShareSdk. Between calls it keeps a debug flag, a server URL array and the
 * float tag that initFloatView records for the later show and hide calls.
 */
package com.torsato.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralsatec.ShareSdk;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.browser.BrowserDialog;
import com.ralsatec.browser.UrlSigner;
import com.ralsatec.listener.IShareListener;

import java.util.Arrays;
import java.util.List;

import org.cyritra.bloc.BlocManager;
import org.cyritra.bloc.ISDKCallBack;

/**
 * The Bloc core under BlocManager and BlocSdk. A Bloc entrance is the SDK server's page
 * "bloc.&lt;key&gt;", which BrowserDialog signs and gives BlocJsBridge. The members BlocManager
 * calls (open*, isEntranceShown, setEventCallback) do not call back into BlocManager.
 */
public class SdkCore {
    private static final String TAG = "frameLib.SdkCore";
    /**
     * The entrance keys that have a Bloc page.
     */
    private static final List<String> PAGES = Arrays.asList("shop", "club", "tactic", "match", "pray");
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile SdkCore instance;
    /**
     * The flag is only stored and returned here, so setting it changes nothing else in this class.
     */
    private boolean blocDebugMode;
    /**
     * setServerUrl stores the given array as is and getServerUrl returns that same array, so
     * changing its elements changes what later callers read.
     */
    private String[] serverUrl;
    /**
     * Null until initFloatView runs, so showFloatView or hideFloatView called before it passes a
     * null tag to BlocManager.
     */
    private String floatTag;

    private SdkCore() {
    }

    /**
     * Checks instance twice. The unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the page name from the key, so openShop opens "bloc.shop". The third argument is
     * always null here.
     */
    private void openPage(Activity activity, String key) {
        Log.d(TAG, "open " + key);
        BrowserDialog.open(activity, "bloc." + key, null);
    }

    public void openShop(Activity activity) {
        openPage(activity, "shop");
    }

    public void openClub(Activity activity) {
        openPage(activity, "club");
    }

    public void openTactic(Activity activity) {
        openPage(activity, "tactic");
    }

    public void openMatch(Activity activity) {
        openPage(activity, "match");
    }

    public void openPray(Activity activity) {
        openPage(activity, "pray");
    }

    /**
     * Answers from the fixed PAGES list, not from BlocManager, and matching is exact: "tactic"
     * gives true, while "Tactic" or "spread" gives false.
     */
    public boolean isEntranceShown(String key) {
        return PAGES.contains(key);
    }

    /**
     * BlocJsBridge reads the game's callback from UrlSigner.
     */
    public void setEventCallback(ISDKCallBack callBack) {
        UrlSigner.setCallback(callBack);
    }

    /**
     * The config passed to init comes from BlocManager.getBlocConfig, not from a caller.
     */
    public void initBlocSdk(Activity activity) {
        BlocManager.init(activity, BlocManager.getBlocConfig());
    }

    /**
     * The strategy is the "tactic" entrance.
     */
    public void showStrategy(Activity activity) {
        openTactic(activity);
    }

    /**
     * The activity is unused here and in isMatchAvailable. Each answer depends only on its key
     * being in PAGES, so both return true.
     */
    public boolean isStrategyAvailable(Activity activity) {
        return isEntranceShown("tactic");
    }

    public void showMatch(Activity activity) {
        openMatch(activity);
    }

    public boolean isMatchAvailable(Activity activity) {
        return isEntranceShown("match");
    }

    public void showClub(Activity activity) {
        openClub(activity);
    }

    public void showShop(Activity activity) {
        openShop(activity);
    }

    public void showPray(Activity activity) {
        openPray(activity);
    }

    /**
     * Pull-new is BlocManager's content spread entrance, which has no page.
     */
    public void showPullNew(Activity activity) {
        BlocManager.showEntranceSpread(activity);
    }

    /**
     * Returns false whatever the activity, even though showPullNew still calls BlocManager. The
     * same holds for the three Produce checks below.
     */
    public boolean isPullNewAvailable(Activity activity) {
        return false;
    }

    public void showProduceForum(Activity activity) {
        BlocManager.showEntranceProduceForum(activity);
    }

    public boolean isProduceForumAvailable(Activity activity) {
        return false;
    }

    public void showProduceZone(Activity activity) {
        BlocManager.showEntranceProduceZone(activity);
    }

    public boolean isProduceZoneAvailable(Activity activity) {
        return false;
    }

    public void showProduceAward(Activity activity) {
        BlocManager.showEntranceProduceAward(activity);
    }

    public boolean isProduceAwardAvailable(Activity activity) {
        return false;
    }

    /**
     * No Bloc entrance or page stands behind the activity and mini-game calls.
     */
    public void showActivity(Activity activity) {
        Log.d(TAG, "showActivity");
    }

    public boolean isActivityAvailable(Activity activity) {
        return false;
    }

    public void showMinGame(Activity activity) {
        Log.d(TAG, "showMinGame");
    }

    public boolean isMinGameAvailable(Activity activity) {
        return false;
    }

    /**
     * The bind-phone float uses the fixed tag "phone" and does not touch floatTag, so it works
     * apart from initFloatView.
     */
    public void showBindPhoneFloat(Activity activity) {
        BlocManager.showFloatView(activity, "phone");
    }

    public void hideBindPhoneFloat(Activity activity) {
        BlocManager.hideFloatView(activity, "phone");
    }

    public boolean getBlocDebugMode() {
        return blocDebugMode;
    }

    public void setBlocDebugMode(boolean debug) {
        blocDebugMode = debug;
    }

    /**
     * BlocManager's own share does nothing, so the share goes through the SDK's ShareSdk either way.
     */
    public void share(Activity activity, ShareInfo shareInfo, boolean isBlocSDK, int shareType, IShareListener listener) {
        // isBlocSDK is not read. ShareSdk takes the share type before the share info, the reverse
        // of this method's parameter order.
        ShareSdk.getInstance().share(activity, shareType, shareInfo, listener);
    }

    public void showEntrance(Activity activity, String tag) {
        BlocManager.showEntrance(activity, tag);
    }

    public void showEntrance(Activity activity, String tag, String customTabText) {
        BlocManager.showEntrance(activity, tag, customTabText);
    }

    public boolean isShowEntrance(Context context, String tag) {
        return BlocManager.isShowEntrance(context, tag);
    }

    public boolean isShowRedPot(Context context, String tag) {
        return BlocManager.isShowRedPot(context, tag);
    }

    /**
     * The entrance tag is kept for showFloatView and hideFloatView.
     */
    public void initFloatView(Activity activity, String entranceTag, int x, int y, int orientation) {
        // Each call replaces the stored tag, so show and hide always follow the most recent
        // initFloatView.
        floatTag = entranceTag;
        BlocManager.initFloatView(activity, entranceTag, x, y, orientation);
    }

    public void showFloatView(Activity activity) {
        BlocManager.showFloatView(activity, floatTag);
    }

    public void hideFloatView(Activity activity) {
        BlocManager.hideFloatView(activity, floatTag);
    }

    public String[] getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String[] urls) {
        serverUrl = urls;
    }

    public void setIsForbidFloat(boolean isForbidFloat) {
        BlocManager.setIsForbidFloat(isForbidFloat);
    }
}
