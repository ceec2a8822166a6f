/*
 * Gathers device facts and identifiers for the SDK, and keeps one persistent device id.
 * getInstance decrypts the storage paths first, then builds the single instance, whose constructor
 * loads any saved id and reads the model, OS, CPU, memory and screen size once. initDeviceId sets
 * the consent override, then takes the id from storage, the channel SDK or local generation, and
 * persists it. The per-key getters go through getValue, which checks permission and consent before
 * using a string cache shared across calls. The OAID is fetched through requestOaid with a
 * timeout.
 */
package com.ralsatec.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ralsatec.listener.IQueryPackageSizeListener;
import com.ralsatec.listener.IResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备信息
 */
public class DeviceInfo {

    private final static String LOG_TAG = "frameLib.diu";
    /**
     * Buffer size in chars for the /proc readers: 8 * 1024 = 8192.
     */
    private final int BUFFER_SIZE = 8 * 1024;
    private String deviceId = "";
    private String model = "";
    private String osName = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String sdkVersion = "";
    private String osVersion = "";
    private String cpuInfo = "";
    private long memTotal = 0;
    private String placeholder = "";
    private int reserved = 0;
    private String extra = "";
    /**
     * Written only inside the synchronized block of getInstance; volatile so other threads never
     * see a half-built instance through the unlocked null check.
     */
    private static volatile DeviceInfo instance = null;
    /**
     * Replaced on every getInstance call, so the latest context passed in is the one later reads
     * and writes use.
     */
    private static Context appContext;
    private static final Object LOCK = new Object();
    private static final String ANDROID_ID_KEY = "androidIdKey";
    /**
     * These four are decrypted in getInstance before the constructor runs, because loadDeviceId
     * reads them. If decryption throws, they stay empty.
     */
    private static String idPrefKey = "";
    private static String aidFileName = "";
    private static String idFileName = "";
    private static String storageRoot = "";
    private IQueryPackageSizeListener packageSizeListener = null;
    /**
     * Values from getValue and the OAID, keyed by type string such as "simsn" or "oaid". Plain
     * HashMap with no locking.
     */
    private final HashMap<String, String> valueCache = new HashMap<>();
    /**
     * Set by initDeviceId. Once true, isCollectionAllowed passes no matter what SdkManager
     * reports.
     */
    private boolean initialized = false;
    /**
     * Each step assigns a field directly, so an exception keeps the fields set so far and leaves
     * the rest at their defaults. Screen size comes last because it needs appContext.
     */
    private DeviceInfo() {
        try {
            // 获取设备id
            deviceId = loadDeviceId();
            // 获取设备类型，如HUAWEI mha-al00
            model = Build.MODEL;
            // 获取操作系统名Android
            osName = "Android";
            // 获取Android SDK Level
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            // 获取Android版本
            osVersion = String.valueOf(Build.VERSION.RELEASE);
            // 获取CPU信息
            cpuInfo = readCpuInfo();
            // 获取内存信息
            memTotal = readMemTotal();
            // 获取屏幕分辨率
            readScreenSize();
        } catch (Exception e) {
        }
    }

    /**
     * Double-checked lazy singleton. The first call decrypts the storage root (external storage
     * dir plus a decrypted folder name) and the file and pref key names, then constructs the
     * instance. Later calls only swap appContext.
     */
    public static DeviceInfo getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    try {
                        StringBuilder sbOne = new StringBuilder();
                        sbOne.append(Environment.getExternalStorageDirectory());
                        sbOne.append(File.separator);
                        sbOne.append(AppInitializer.decrypt(SdkConstants.encryptedStorageDir, AppInitializer.getKey()));

                        storageRoot = sbOne.toString();
                        aidFileName = AppInitializer.decrypt(SdkConstants.encryptedAidFileName, AppInitializer.getKey());
                        idFileName = AppInitializer.decrypt(SdkConstants.encryptedIdFileName, AppInitializer.getKey());
                        idPrefKey = AppInitializer.decrypt(SdkConstants.encryptedIdPrefKey, AppInitializer.getKey());
                    } catch (Exception e1) {

                    }
                    // Built even when decryption failed, with empty path names.
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when a channel lookup was started for the global or official SDK type; the
     * listener then gets the channel's answer, or "" on reflection failure. Returns false for null
     * arguments or any other SDK type, and the caller then generates an id itself.
     */
    private boolean requestDeviceId(Context currentActivity, IResultListener listener) {
        if (currentActivity == null || listener == null) {
            return false;
        }
        if (SdkConfig.getInstance().getSdkType() == SdkConstants.sdkTypeGlobal) {
            // global SDK
            queryDeviceId(currentActivity, listener);
            return true;
        } else if (SdkConfig.getInstance().getSdkType() == SdkConstants.sdkTypeOfficial) {
            // official SDK
            queryDeviceNum(currentActivity, listener);
            return true;
        } else {
            // channel does not provide a deviceId
            return false;
        }
    }

    /**
     * Looks up the global SDK's manager and its own listener interface by reflection, so this
     * class compiles without that SDK. A dynamic proxy stands in for that listener.
     */
    private void queryDeviceId(Context currentActivity, IResultListener listener) {
        try {
            Class<?> clazz = Class.forName("com.ralsatec.global.SDKManager");
            Class<?> listenerClazz = Class.forName("com.ralsatec.global.listener.IResultListener");

            Method getDeviceIdMethod = clazz.getDeclaredMethod("getDeviceID", Context.class, listenerClazz);

            Object[] objects = new Object[2];
            objects[0] = currentActivity;
            ClassLoader cl = currentActivity.getClassLoader();
            Class<?>[] classes = new Class[1];
            classes[0] = listenerClazz;
            // Proxy handler forwards only onRet's first argument, cast to String. Every other
            // method, and any error in forwarding, returns null.
            Object proxyListener = Proxy.newProxyInstance(cl, classes, (proxy, method, args) -> {
                try {
                    if ("onRet".equals(method.getName())) {
                        listener.onRet((String) args[0]);
                    }
                } catch (Throwable e2) {

                }
                return null;
            });
            objects[1] = proxyListener;
            getDeviceIdMethod.invoke(null, objects);
        } catch (Exception e) {
            listener.onRet("");
        }
    }

    /**
     * Same reflective bridge as queryDeviceId, aimed at the official SDK's getDeviceNum and its
     * listener type.
     */
    private void queryDeviceNum(Context currentActivity, IResultListener listener) {
        try {
            Class<?> clazz = Class.forName("com.ralsatec.official.RalsaTecManager");
            Class<?> listenerClazz = Class.forName("com.ralsatec.official.listener.IResultListener");

            Method getDeviceNumMethod = clazz.getDeclaredMethod("getDeviceNum", Context.class, listenerClazz);

            Object[] objects = new Object[2];
            objects[0] = currentActivity;
            ClassLoader cl = currentActivity.getClassLoader();
            Class<?>[] classes = new Class[1];
            classes[0] = listenerClazz;
            Object proxyListener = Proxy.newProxyInstance(cl, classes, (proxy, method, args) -> {
                try {
                    if ("onRet".equals(method.getName())) {
                        listener.onRet((String) args[0]);
                    }
                } catch (Throwable e2) {

                }
                return null;
            });
            objects[1] = proxyListener;
            getDeviceNumMethod.invoke(null, objects);
        } catch (Exception e) {
            listener.onRet("");
        }
    }

    /**
     * Strategy for getValue: isAvailable gates on permission, fetchValue does the actual read.
     */
    private interface ValueProvider {
        boolean isAvailable();

        String fetchValue();
    }

    /**
     * Rejects empty values, the two all-zero id spellings (with and without dashes) and the
     * literal "error".
     */
    private boolean isValidId(String id) {
        return !TextUtils.isEmpty(id)
                && !id.equals("00000000-0000-0000-0000-000000000000")
                && !id.equals("00000000000000000000000000000000")
                && !id.equals("error");
    }

    private boolean isCollectionAllowed() {
        return SdkManager.getInstance().isCollectionAllowed(SdkManager.getInstance().getCurrentActivity())
                || initialized;
    }

    /**
     * Lowercases with the root locale before hashing, so "ABC" and "abc" give the same MD5. Empty
     * or null input is returned unchanged.
     */
    private String normalizeValue(String stored) {
        if (!TextUtils.isEmpty(stored)) {
            stored = AppInitializer.md5(stored.toLowerCase(Locale.ROOT));
        }
        return stored;
    }

    private void readScreenSize() {
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
        }
    }

    /**
     * Reads only the first line of /proc/meminfo and takes its second whitespace token. For
     * example, "MemTotal:  3882960 kB" splits into [MemTotal:, 3882960, kB], giving 3882960. Any
     * failure returns 0.
     */
    private long readMemTotal() {
        long result = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferReader = new BufferedReader(fileReader, BUFFER_SIZE);
            String memStr = bufferReader.readLine();
            String[] memInfo = memStr.split("\\s+");
            result = Integer.valueOf(memInfo[1]).intValue();
            bufferReader.close();
        } catch (Exception e) {
        }
        return result;
    }

    private Locale getLocale(Context context) {
        // From API 24 (N) on, takes the first entry of the locale list; older versions use the
        // single configuration locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
    }

    public String getUnavailableId(Context context) {
        return "";
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 依次从内存、文件存储和偏好设置中读取已缓存的deviceId
     */
    public String loadDeviceId() {
        String stored = deviceId;
        if (TextUtils.isEmpty(stored)) {
            stored = DeviceIdStore.getInstance().readDeviceId(storageRoot, aidFileName, idFileName);
            if (TextUtils.isEmpty(stored)) {
                stored = (String) PrefUtils.get(appContext, idPrefKey, "");
            }
            if (TextUtils.isEmpty(stored)) {
                stored = (String) PrefUtils.get(appContext, "", "");
            }
        }
        return stored;
    }

    /**
     * Flags initialized first, so the getters used during generation pass the consent check.
     * saveListener persists a generated id to both the file store and preferences.
     */
    public void initDeviceId() {
        try {
            initialized = true;
            IResultListener saveListener = ret -> {
                deviceId = ret;
                DeviceIdStore.getInstance().saveDeviceId(storageRoot, aidFileName, idFileName, deviceId);
                PrefUtils.put(appContext, idPrefKey, deviceId);
            };
            deviceId = loadDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                // A non-empty channel code is used and saved as-is, without hashing. An empty code
                // falls back to local generation.
                if (requestDeviceId(SdkManager.getInstance().getCurrentActivity(), code -> {
                    if (!TextUtils.isEmpty(code)) {
                        Log.e(LOG_TAG, "did use channel");
                        deviceId = code;
                        DeviceIdStore.getInstance().saveDeviceId(storageRoot, aidFileName, idFileName, deviceId);
                        PrefUtils.put(appContext, idPrefKey, deviceId);
                    } else {
                        generateDeviceId(appContext, saveListener);
                    }
                }) == false) {
                    //渠道没有提供deviceId，自动生成
                    generateDeviceId(appContext, saveListener);
                }
            } else {
                Log.e(LOG_TAG, "did use cac");
            }
        } catch (Exception e) {
            // Reached only if something above throws. The generated id is kept in memory but not
            // saved.
            generateDeviceId(appContext, ret -> deviceId = ret);
        }
    }

    /**
     * Builds a fallback string from the SDK key, the unavailable id, the Android-ID-based UUID,
     * the serial and the build fields. If the unavailable id is non-empty, that string's MD5 is
     * returned at once. Otherwise a valid OAID wins and the MD5 is the fallback. Exceptions are
     * swallowed, so the listener may never be called.
     */
    public void generateDeviceId(Context context, IResultListener listener) {
        try {
            Log.e(LOG_TAG, "did by gen");
            final String unavailableId = getUnavailableId(context);
            final String adId = getAdId(context);
            final String serialNo = getSerialNo(context);
            final String phoneInfo = Build.BRAND + Build.BOARD + Build.PRODUCT + Build.MANUFACTURER;
            final String currentId = AppInitializer.getKey() + unavailableId + adId + serialNo + phoneInfo;
            if (!TextUtils.isEmpty(unavailableId)) {
                if (listener != null) {
                    listener.onRet(AppInitializer.md5(currentId));
                }
            } else {
                // requestOaid may answer from its cache at once, or later from the plugin or the
                // timeout. An "" from the timeout fails isValidId, so the listener gets the MD5
                // instead.
                requestOaid(context, new IResultListener() {
                    @Override
                    public void onRet(final String idString) {
                        Log.d(LOG_TAG, "getOaid result 02:" + idString);
                        if (isValidId(idString)) {
                            if (listener != null) {
                                listener.onRet(idString);
                            }
                        } else if (listener != null) {
                            listener.onRet(AppInitializer.md5(currentId));
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    public String getAdId(Context context) {
        return getValue("adid", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String fetchValue() {
                return getAndroidId(context);
            }
        });
    }

    /**
     * Hashes the raw ANDROID_ID, not the UUID from getAndroidId; an empty system value gives "".
     */
    public String getAdIdMd5(Context context) {
        return getValue("adidmd", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String fetchValue() {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    return "";
                }
                return AppInitializer.md5(androidId);
            }
        });
    }

    /**
     * 获取androidId,如果系统无法获取androidId，那么就用内置方法生成编号
     */
    public String getAndroidId(Context context) {
        // Locked so two threads cannot each create and store a different random UUID.
        synchronized (LOCK) {
            String cachedId = (String) PrefUtils.get(appContext, ANDROID_ID_KEY, "");
            // The same rejection rules apply to the saved value and the system value, so a saved
            // value that fails them is rebuilt.
            if (!TextUtils.isEmpty(cachedId)
                    && !"9774d56d682e549c".equals(cachedId)
                    && !cachedId.startsWith("000000")) {
                return cachedId;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID id;
            if (!TextUtils.isEmpty(androidId)
                    && !"9774d56d682e549c".equals(androidId)
                    && !androidId.startsWith("000000")) {
                // nameUUIDFromBytes is deterministic, so the same Android ID always yields the
                // same UUID. Only the fallback branch is random.
                id = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                id = UUID.randomUUID();
            }
            // Saved before returning, so a random UUID stays stable on later calls.
            PrefUtils.put(appContext, ANDROID_ID_KEY, id);
            return id.toString();
        }
    }

    /**
     * The next four getters share one shape: they return "" without READ_PHONE_STATE, and
     * otherwise call one TelephonyManager method through getValue's cache.
     */
    public String getSubscriberId(Context context) {
        return getValue("subid", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public String fetchValue() {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return mTelephonyMgr.getSubscriberId();
            }
        });
    }

    public String getSimSerialNumber(Context context) {
        return getValue("simsn", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public String fetchValue() {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return mTelephonyMgr.getSimSerialNumber();
            }
        });
    }

    public String getSimCountryIso(Context context) {
        return getValue("simciso", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public String fetchValue() {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return mTelephonyMgr.getSimCountryIso();
            }
        });
    }

    public String getPhoneNumber(Context context) {
        return getValue("pnum", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public String fetchValue() {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return mTelephonyMgr.getLine1Number();
            }
        });
    }

    public String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public String getSerialNo(Context context) {
        return getValue("serialNo", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String fetchValue() {
                // Reads "ro.serialno" through the hidden SystemProperties class, with "unknown" as
                // its default. On reflection failure it returns the literal "null", which getValue
                // will not serve from cache, so the next call tries again.
                String serialNo = null;
                try {
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    serialNo = (String) c.getMethod("get", String.class, String.class).invoke(c, "ro.serialno", "unknown");
                } catch (Exception e) {
                    serialNo = "null";
                }
                return serialNo;
            }
        });
    }

    public String getDefaultValue() {
        return "";
    }

    public String getCdid(Context context) {
        return getValue("cdid", new ValueProvider() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String fetchValue() {
                return SdkManager.getInstance().getCdid(context);
            }
        });
    }

    public String getModel() {
        return model;
    }

    public String getOsName() {
        return osName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public long getMemTotal() {
        return memTotal;
    }

    /**
     * Keeps the first line of /proc/cpuinfo from its third token on, joined by single spaces. For
     * example, "Processor : AArch64 Processor rev 4" becomes "AArch64 Processor rev 4". A missing
     * line throws, and the result is "".
     */
    public String readCpuInfo() {
        String cpuInfo = "";
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferReader = new BufferedReader(fileReader, BUFFER_SIZE);
            String[] measurements = bufferReader.readLine().split("\\s+");
            for (int i = 2; i < measurements.length; i++) {
                cpuInfo += measurements[i];
                if (i < measurements.length - 1) {
                    cpuInfo += " ";
                }
            }
            bufferReader.close();
        } catch (Exception e) {
        }
        return cpuInfo;
    }

    /**
     * Checks run in this order: arguments, provider availability, consent, cache, then fetch. A
     * null key or provider throws instead of returning "".
     */
    public String getValue(String keyType, ValueProvider action) {
        if (action == null || TextUtils.isEmpty(keyType)) {
            throw new IllegalArgumentException("keyType or action is null.");
        }
        if (!action.isAvailable()) {
            Log.d("frameLib", String.format("gIAP...%s return", keyType));
            return "";
        }
        if (!isCollectionAllowed()) {
            Log.d("frameLib", String.format("gIAP...%s return", keyType));
            return "";
        }
        String cached = valueCache.get(keyType);
        // Empty or literal "null" entries count as missing, so such values are fetched again each
        // time.
        if (!TextUtils.isEmpty(cached) && !"null".equals(cached)) {
            Log.d("frameLib", String.format("gIAP...%s %s cache", keyType, cached));
            return cached;
        }
        try {
            String value = action.fetchValue();
            Log.d("frameLib", String.format("gIAP...%s %s", keyType, value));
            // Stores whatever fetchValue returned, including null or "", which the check above
            // then treats as a miss.
            valueCache.put(keyType, value);
            return value;
        } catch (Exception e) {
            Log.d("frameLib", String.format("gIAP...%s ex", keyType));
        }
        return "";
    }

    public String getOaid(Context context) {
        return requestOaid(context, null);
    }
    /**
     * Returns a value synchronously only on a cache hit; a fresh lookup returns "" and delivers
     * its result through the listener. Only an OAID that passes isValidId is cached.
     */
    public String requestOaid(Context context, IResultListener listener) {
        String keyType = "oaid";

        if (!isCollectionAllowed()) {
            Log.d("frameLib", String.format("gIAP...%s return", keyType));
            if (listener != null) {
                listener.onRet("");
            }
            return "";
        }

        String cached = valueCache.get(keyType);
        if (!TextUtils.isEmpty(cached) && !"null".equals(cached) && isValidId(cached)) {
            Log.d("frameLib", String.format("gIAP...%s %s cache", keyType, cached));
            if (listener != null) {
                listener.onRet(cached);
            }
            return cached;
        }

        final TimeoutTimer timer = new TimeoutTimer();
        try {
            Log.d("frameLib", String.format("gIAP...%s %s", keyType, cached));
            // 3秒超时兜底逻辑
            timer.schedule(3 * 1000L, () -> {
                if (listener != null) {
                    Log.d("frameLib", "get oaid timeout");
                    listener.onRet("");
                }
            });

            // The OAID plugin is loaded by name, so a build without it lands in the catch below.
            Class<?> clazz = Class.forName("com.hu.plugin.oaid.Utils");
            Method getOaidMethod = clazz.getDeclaredMethod("getOaid", Context.class, IResultListener.class);

            getOaidMethod.invoke(clazz, context, (IResultListener) oaid -> {
                if (isValidId(oaid)) {
                    // Cached even when the answer comes too late for the listener, so the next
                    // call can hit the cache.
                    valueCache.put(keyType, oaid);
                }
                if (timer.cancel()) {
                    if (listener != null) {
                        Log.d("frameLib", "get oaid success");
                        listener.onRet(oaid);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("frameLib", String.format("gIAP...%s ex", keyType));
            if (timer.cancel()) {
                if (listener != null) {
                    listener.onRet("");
                }
            }
        }
        return "";
    }

}
