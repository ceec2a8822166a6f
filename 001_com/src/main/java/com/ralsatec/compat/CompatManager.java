/*
 * Chooses between two fixed sets of tuning numbers and encoded strings and copies the chosen set
 * into static SdkConstants fields, so the rest of the SDK reads whichever mode is active. The
 * choice comes from an integer manifest meta-data flag at init, or from an explicit
 * setBusinessMode call. Both overwrite the same fields, so the last of the two calls wins. Until
 * one of them runs, businessEnabled is false and this class writes nothing to SdkConstants. The
 * same flag steers getServerUrl, while the other helpers decode and load classes by name and read
 * two further flags.
 */
package com.ralsatec.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkConstants;

public class CompatManager {

    private static final String TAG = "frameLib.cmp";
    private static CompatManager instance;
    /**
     * Read by isBusinessEnabled and getServerUrl; stays false until init or setBusinessMode has
     * run.
     */
    private boolean businessEnabled;

    private CompatManager() {
    }

    /**
     * Business mode only when manifest meta-data "com.ralsatec.business" is an integer 1. A
     * missing bundle, a missing key or a non-integer value (android:value="true" arrives as
     * Boolean) all give false; the first and last via the caught exception.
     */
    private boolean readBusinessFlag(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta.containsKey("com.ralsatec.business") ? (int) meta.get("com.ralsatec.business") == 1 : false;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * Both branches write the same 24 fields, so switching mode fully replaces the previous set.
     * Example: business mode sets counterN to 6 and counterU to 9999, where default mode sets 0
     * and 181.
     */
    private void applyConfig(boolean business) {
        if (business) {
            SdkConstants.counterN = AltConfig.QUALITY_ALT_A;
            SdkConstants.counterO = AltConfig.QUALITY_ALT_B;
            SdkConstants.counterP = AltConfig.QUALITY_ALT_C;
            SdkConstants.counterQ = AltConfig.QUALITY_ALT_D;
            SdkConstants.counterR = AltConfig.QUALITY_ALT_E;
            SdkConstants.counterS = AltConfig.QUALITY_ALT_F;
            SdkConstants.counterT = AltConfig.LEVEL_ALT;
            SdkConstants.counterU = AltConfig.SIZE_ALT;
            SdkConstants.counterV = AltConfig.STEP_ALT_A;
            SdkConstants.counterW = AltConfig.STEP_ALT_B;
            SdkConstants.counterX = AltConfig.STEP_ALT_C;
            SdkConstants.counterY = AltConfig.STEP_ALT_D;
            SdkConstants.counterZ = AltConfig.STEP_ALT_E;
            SdkConstants.counterUpperA = AltConfig.STEP_ALT_F;
            SdkConstants.counterUpperB = AltConfig.STEP_ALT_G;
            SdkConstants.cachedC = AltConfig.PLACEHOLDER_A;
            SdkConstants.cachedD = AltConfig.PLACEHOLDER_B;
            SdkConstants.cachedE = AltConfig.PLACEHOLDER_C;
            SdkConstants.cachedF = AltConfig.PLACEHOLDER_D;
            SdkConstants.cachedH = AltConfig.PLACEHOLDER_E;
            SdkConstants.cachedJ = AltConfig.PLACEHOLDER_F;
            SdkConstants.cachedK = AltConfig.PLACEHOLDER_G;
            SdkConstants.cachedL = AltConfig.PLACEHOLDER_H;
            SdkConstants.cachedM = AltConfig.PLACEHOLDER_I;
        } else {
            SdkConstants.counterN = DefaultConfig.MODE_DEFAULT;
            SdkConstants.counterO = DefaultConfig.LEVEL_DEFAULT;
            SdkConstants.counterP = DefaultConfig.QUALITY_A;
            SdkConstants.counterQ = DefaultConfig.QUALITY_B;
            SdkConstants.counterR = DefaultConfig.QUALITY_C;
            SdkConstants.counterS = DefaultConfig.QUALITY_D;
            SdkConstants.counterT = DefaultConfig.SIZE_A;
            SdkConstants.counterU = DefaultConfig.SIZE_B;
            SdkConstants.counterV = DefaultConfig.STEP_A;
            SdkConstants.counterW = DefaultConfig.STEP_B;
            SdkConstants.counterX = DefaultConfig.STEP_C;
            SdkConstants.counterY = DefaultConfig.STEP_D;
            SdkConstants.counterZ = DefaultConfig.STEP_E;
            SdkConstants.counterUpperA = DefaultConfig.STEP_F;
            SdkConstants.counterUpperB = DefaultConfig.STEP_G;
            SdkConstants.cachedC = DefaultConfig.ENCODED_A;
            SdkConstants.cachedD = DefaultConfig.ENCODED_B;
            SdkConstants.cachedE = DefaultConfig.ENCODED_C;
            SdkConstants.cachedF = DefaultConfig.ENCODED_D;
            SdkConstants.cachedH = DefaultConfig.ENCODED_E;
            SdkConstants.cachedJ = DefaultConfig.ENCODED_F;
            SdkConstants.cachedK = DefaultConfig.ENCODED_G;
            // cachedValue is mutable and is read at this moment. A change to it made after this
            // call does not reach SdkConstants.cachedL until applyConfig runs again.
            SdkConstants.cachedL = DefaultConfig.cachedValue;
            SdkConstants.cachedM = DefaultConfig.ENCODED_I;
        }
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static CompatManager getInstance() {
        if (instance == null) {
            synchronized (CompatManager.class) {
                if (instance == null) {
                    instance = new CompatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解码类名后加载，找不到时改用备用类名
     */
    public static Class<?> loadClassOrFallback(String primaryName, String fallbackName) throws ClassNotFoundException {
        Class<?> clazz;
        try {
            // Both names arrive encoded and are decoded with the same key. The fallback is decoded
            // only after the primary lookup fails with ClassNotFoundException.
            primaryName = AppInitializer.decode(primaryName, AppInitializer.getDecodeKey());
            clazz = Class.forName(primaryName);
        } catch (ClassNotFoundException err) {
            fallbackName = AppInitializer.decode(fallbackName, AppInitializer.getDecodeKey());
            try {
                clazz = Class.forName(fallbackName);
            } catch (ClassNotFoundException err2) {
                Log.d(TAG, "nt fd cls");
                // The fallback's exception is rethrown and the primary one is dropped, so a caller
                // sees only the second failure.
                throw err2;
            }
        }
        return clazz;
    }

    /**
     * 根据 meta-data 中的业务标记初始化配置
     */
    public void init(Context ctx) {
        // Calling init again re-reads the meta-data and overwrites any mode chosen earlier through
        // setBusinessMode.
        businessEnabled = readBusinessFlag(ctx);
        applyConfig(businessEnabled);
    }

    /**
     * 动态设置是否是业务模式
     */
    public void setBusinessMode(boolean enabled) {
        // Overrides the manifest flag at runtime and rewrites every SdkConstants field that
        // applyConfig owns.
        businessEnabled = enabled;
        applyConfig(businessEnabled);
    }

    /**
     * 读取 meta-data 中的 demo 标记
     */
    public boolean readDemoFlag(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Unlike the business flag, this value must be a Boolean. An integer value throws
            // ClassCastException, which the catch turns into false, and a missing metaData bundle
            // also gives false. This method touches neither businessEnabled nor SdkConstants.
            return meta.containsKey("com.hero.sample.demo") ? (boolean) meta.get("com.hero.sample.demo") : false;
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
        return false;
    }

    /**
     * @return 是否是业务包
     */
    public boolean isBusinessEnabled() {
        return businessEnabled;
    }


    /**
     * 业务模式下使用内置值，否则优先使用配置值，为空时使用默认值
     */
    public String getServerUrl() {
        if (isBusinessEnabled()) {
            // Decoded afresh on each call, with no caching of the result.
            return AppInitializer.decode(AltConfig.ENCODED_BUSINESS_VALUE, AppInitializer.getDecodeKey());
        } else {
            String url = SdkConfig.getInstance().getServerUrl();
            // TextUtils.isEmpty treats null and an empty string alike, so either gives the decoded
            // default fallback URL.
            return TextUtils.isEmpty(url) ? AppInitializer.decode(DefaultConfig.ENCODED_FALLBACK_VALUE, AppInitializer.getDecodeKey()) : url;
        }
    }

    //判断是否为纯净版本
    public boolean isPureVersion(){
        // Matches only the exact, case-sensitive string true; a value such as TRUE yields false.
        return RalsaTec.getInstance().getCustomParams("_hu_pure_version_").equals("true");
    }

}
