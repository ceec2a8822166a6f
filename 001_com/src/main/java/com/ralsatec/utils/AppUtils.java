/*
 * Gathers small helpers: posting work to the main thread or a fresh thread, reading the package
 * version and label, converting dp to pixels, and keeping the agreement JSON in preferences. The
 * real-name dialog runs on the main thread and hands the entered name and ID number to SdkHttpApi.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ICommonListener;

import org.json.JSONObject;

/**
 * App facts, threads, and the real-name prompt.
 */
public class AppUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Preference key shared by saveAgreements and getAgreements.
     */
    private static final String AGREEMENTS_KEY = "hu_agreements";

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs synchronously before this returns; from any other
        // thread it is queued and this returns at once, so callers can't rely on it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * runOnUiThread, runOnMain and execute all delegate unchanged to runOnMainThread, so even
     * execute runs on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void execute(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * Runs the task on a thread of its own.
     */
    public static void runTask(Runnable runnable) {
        // Each call starts a new, unpooled thread.
        new Thread(runnable).start();
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            // Any lookup failure is logged and reported as version 0.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = getPackageInfo(context).versionName;
            // A package without a version name gives an empty string, the same as a failed lookup.
            return name == null ? "" : name;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static float dpToPx(Context context, float dp) {
        // Uses the display density: at density 2.0, 8 dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * With conversion on, a server URL is used over plain http.
     */
    public static String convertUrl(String url) {
        if (url != null && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    public static void saveAgreements(Context context, JSONObject agreements) {
        // Stores the JSON as text; agreements must be non-null.
        PrefUtils.putString(context, AGREEMENTS_KEY, agreements.toString());
    }

    /**
     * The agreement URLs that init saved, or null before any.
     */
    public static JSONObject getAgreements(Context context) {
        try {
            String saved = PrefUtils.getString(context, AGREEMENTS_KEY, "");
            // Nothing saved gives null, and text that no longer parses as a JSON object is caught
            // and also gives null.
            return TextUtils.isEmpty(saved) ? null : new JSONObject(saved);
        } catch (Exception e) {
            return null;
        }
    }

    public static void checkIdStatus(int type, ICommonListener listener) {
        // The type is passed on as idStat, which the prompt echoes back in its failure callbacks.
        showIdentifyPrompt(type, listener);
    }

    /**
     * Asks the player for a real name and an ID card number and sends them to the SDK server;
     * the listener hears the server's answer, or a failure when the player cancels.
     */
    public static void showIdentifyPrompt(final int idStat, final ICommonListener listener) {
        // listener must be non-null: it is called without a check on the no-activity and cancel
        // paths.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Dialog views need an activity and the main thread; with no top activity, the
                // listener fails at once with the given idStat.
                final Activity activity = SdkManager.getInstance().getTopActivity();
                if (activity == null) {
                    listener.onFailed(idStat, "no activity");
                    return;
                }
                DataAnalyzer.trackRealNameAuth(activity);
                final EditText name = new EditText(activity);
                name.setHint("姓名");
                final EditText card = new EditText(activity);
                card.setHint("身份证号");
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(name);
                layout.addView(card);
                // Not cancelable, so the back key and outside taps do nothing and only the two
                // buttons close it.
                new AlertDialog.Builder(activity)
                        .setTitle("实名认证")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton("提交", (dialog, which) -> {
                            DataAnalyzer.trackSubmitAuth(activity);
                            // The texts are sent as typed, with no local check, even when empty.
                            SdkHttpApi.getInstance().queryIdentifyStatus(activity, name.getText().toString(),
                                    card.getText().toString(), listener);
                        })
                        .setNegativeButton("取消", (dialog, which) -> listener.onFailed(idStat, "cancel"))
                        .show();
            }
        });
    }
}
