/*
 * Application subclass that starts the SDK in two phases. attachBaseContext sets up config, crash
 * reporting, SdkManager and plugins against the base context, then runs the attach plugin hook.
 * onCreate marks integration, runs SdkManager.onAppCreate and the create plugin hook, and starts
 * analytics and HTTP. The initialized flag links the two phases.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.cloudgame.CloudGameManager;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatManager;
import com.ralsatec.error.CrashReporter;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.IntegrationCheck;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

public class SdkApplication extends Application {

    /**
     * Set once initPlugin has returned and before the attach plugin hook runs, so a failure in
     * that hook does not clear it.
     */
    private boolean initialized = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("frameLib.app", "attach");
        // Runs before any SDK setup, so classes in secondary dex files can be loaded on devices
        // whose runtime does not load them natively.
        MultiDex.install(this);
        CompatManager.getInstance().init(base);
        CloudGameManager.getInstance().setContext(base);
        Log.d("frameLib.app", "attach eus.i");
        AppInitializer.initialize();
        Log.d("frameLib.app", "attach cu.i");
        SdkConfig.getInstance().init(base);
        // CrashReporter receives this Application, while the neighbouring calls receive base.
        CrashReporter.getInstance().init(this);
        adapterChannelApi();
        SdkManager.getInstance().setPackageName(base.getPackageName());
        SdkManager.getInstance().setContext(base);
        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(base);
        initialized = true;
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, base);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void adapterChannelApi() {
    }

    public void adapterPluginApi() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("frameLib.app", "oc");
        // Example: on API 19 with initialized false, setup is redone using
        // getApplicationContext(); on API 21 or later, or once initialized is true, it is skipped.
        // The adapter hooks, CompatManager and CloudGameManager are not repeated.
        if (!initialized && Build.VERSION.SDK_INT < 21) {
            Log.d("frameLib.app", "oc init");
            AppInitializer.initialize();
            SdkConfig.getInstance().init(getApplicationContext());
            CrashReporter.getInstance().init(this);
            SdkManager.getInstance().setPackageName(getApplicationContext().getPackageName());
            SdkManager.getInstance().setContext(getApplicationContext());
            PluginUtils.getInstance().initPlugin(getApplicationContext());
        }
        // Reached on every start, so integration is flagged and onAppCreate runs whether or not
        // the repeat branch ran.
        IntegrationCheck.applicationIntegrated = true;
        SdkManager.getInstance().onAppCreate(this);
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, this);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        DataAnalyzer.init(getApplicationContext());
        SdkHttpApi.getInstance().initWithoutListener(this);
    }
}
