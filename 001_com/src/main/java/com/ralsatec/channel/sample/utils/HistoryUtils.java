/*
 * Keeps an in-memory log of the SDK interfaces, lifecycle callbacks and listeners that a sandbox
 * test has used, and turns that log into a readable checklist. Callers record calls through put
 * and putToLifeCycleHistory as they happen. Later, checkCallHistory compares those records, plus
 * the listeners currently set on the RalsaTec singleton, against fixed lists of required names.
 * All state sits in static collections shared by every caller for the life of the process. Only
 * the listener list is ever emptied, and it is rebuilt on each check.
 */
package com.ralsatec.channel.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.compat.CompatManager;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.SdkConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryUtils {
    // 将沙箱测试的接口调用记录加入到内存中
    private static final Map<String, List<Record>> records = new LinkedHashMap<>();

    // 生命周期调用记录
    private static final List<String> calledLifeCycle = new ArrayList<>();

    // 监听器记录
    private static final List<String> calledListeners = new ArrayList<>();

    private HistoryUtils() {
    }

    /**
     * 将接口调用记录加入到内存中
     *
     * @param record Record
     */
    public static void put(Record record) {
        // Later records for a known key go to index 0, so each list runs newest first when put is
        // called in time order; e.g. login at t=1 then t=2 leaves [t=2, t=1].
        if (records.containsKey(record.key)) {
            records.get(record.key).add(0, record);
        } else {
            List<Record> values = new ArrayList<>();
            values.add(record);
            records.put(record.key, values);
        }
    }

    /**
     * 将生命周期调用记录到内存中
     *
     * @param lifeCycle String
     */
    public static void putToLifeCycleHistory(String lifeCycle) {
        if (!calledLifeCycle.contains(lifeCycle)) {
            calledLifeCycle.add(lifeCycle);
        }
    }

    /**
     * 获取指定的接口调用记录
     *
     * @param key String
     * @return List<Record>
     */
    public static List<Record> get(String key) {
        // Returns null, not an empty list, for a key that was never put.
        return records.get(key);
    }

    /**
     * 获取所有的接口调用记录
     *
     * @return Map<String, List < Record>>
     */
    public static Map<String, List<Record>> getAll() {
        // Returns the live map, so changes made by the caller alter the shared history.
        return records;
    }

    /**
     * 获取生命周期调用记录
     *
     * @return List<String>
     */
    public static List<String> getCalledLifeCycle() {
        return calledLifeCycle;
    }

    /**
     * 获取监听器调用记录
     *
     * @return List<String>
     */
    public static List<String> getCalledListener() {
        return calledListeners;
    }

    /**
     * 检查接口调用
     *
     * @param activity Activity
     * @return String
     */
    public static String checkCallHistory(Activity activity) {
        String tip = "";
        // 检查启动页面是否继承自指定的基类
        try {
            // Flags the launch activity only when it is not a subclass of the configured base
            // activity. An empty launch name skips the test, and a class that cannot be loaded is
            // logged without adding a tip.
            Class<?> baseActivityClass = CompatManager.loadClassOrFallback(SdkConstants.BASE_ACTIVITY_CLASS, SdkConstants.BASE_ACTIVITY_CLASS_FALLBACK);
            String launchClassName = getLaunchClassName(activity);
            if (!TextUtils.isEmpty(launchClassName)
                    && !baseActivityClass.isAssignableFrom(Class.forName(launchClassName))) {
                tip += "游戏启动页面未按照说明文档接入;\n";
            }
        } catch (ClassNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // With no interface records at all, the lifecycle and listener checks are skipped.
        if (records.isEmpty()) {
            return tip + "没有调用任何接口。\n";
        }

        List<String> missingList = new ArrayList<>();

        // E.g. with only init and login recorded and lifecycle history [onCreate, onResume],
        // missingList ends as [enterGame, createNewRole, roleLevelUp, logout, exit, onStart,
        // onPause, onStop, onRestart].
        for (String key : new String[]{
                "init", "login", "enterGame", "createNewRole", "roleLevelUp", "logout", "exit"
        }) {
            if (!records.containsKey(key)) {
                missingList.add(key);
            }
        }
        // An empty lifecycle history becomes one entry instead of six names.
        if (calledLifeCycle.isEmpty()) {
            missingList.add("所有生命周期接口");
        } else {
            for (String key : new String[]{
                    "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart"
            }) {
                if (!calledLifeCycle.contains(key)) {
                    missingList.add(key);
                }
            }
        }
        if (!missingList.isEmpty()) {
            tip += "未调用的必接接口有:\n" + missingList.toString() + "\n";
        }

        List<String> missingListeners = new ArrayList<>();

        // Must run before the loop below, since calledListeners is only filled here.
        recordRegisteredListeners();

        for (String key : new String[]{
                "setInitListener", "setLoginListener", "setSwitchAccountListener", "setLogoutListener", "setExitListener", "setKickListener"
        }) {
            if (!calledListeners.contains(key)) {
                missingListeners.add(key);
            }
        }

        if (!missingListeners.isEmpty()) {
            tip += "未接入的必接监听器有:" + missingListeners.toString() + "\n";
        }

        return tip;
    }

    /**
     * 记录已注册的监听器
     */
    private static void recordRegisteredListeners() {
        // Cleared first so a listener removed since the last check no longer counts.
        calledListeners.clear();
        if (RalsaTec.getInstance().getInitListener() != null) {
            calledListeners.add("setInitListener");
        }
        if (RalsaTec.getInstance().getLoginListener() != null) {
            calledListeners.add("setLoginListener");
        }
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            calledListeners.add("setSwitchAccountListener");
        }
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            calledListeners.add("setLogoutListener");
        }
        if (RalsaTec.getInstance().getExitListener() != null) {
            calledListeners.add("setExitListener");
        }
        if (RalsaTec.getInstance().getKickListener() != null) {
            calledListeners.add("setKickListener");
        }
    }

    private static String getLaunchClassName(Context context) {
        // Yields "" when the package has no launcher intent, which makes checkCallHistory skip the
        // base-class test.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            return intent.getComponent().getClassName();
        } else {
            return "";
        }
    }

    /**
     * One interface call: key groups it in the map, while time and content are stored exactly as
     * the caller passes them.
     */
    public static class Record {
        public String key;
        public long time;
        public String content;

        public Record(String key, long time, String content) {
            this.key = key;
            this.time = time;
            this.content = content;
        }
    }
}
