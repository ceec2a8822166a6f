/*
 * Holds one lazily created manager that decides whether to hand out a cloud SDK factory. On its
 * first call, getFactory loads the client by reflection. It returns the client's factory only when
 * setContext has supplied a context and the client reports a cloud environment; otherwise it
 * returns null. If loading fails, the client stays null, so every later getFactory call tries to
 * load it again.
 */
package com.ralsatec.cloudgame;

import android.content.Context;
import android.util.Log;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.cloudgame.client.CloudClient;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.SdkConfig;

import java.lang.reflect.Method;

public class CloudGameManager {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * manager to another thread.
     */
    private static volatile CloudGameManager instance;
    private final static String logTag = "ultra.cloud.client";

    private CloudClient cloudClient;
    private Context context;

    private CloudGameManager() {
    }

    public static CloudGameManager getInstance() {
        if (instance == null) {
            synchronized (CloudGameManager.class) {
                if (instance == null) instance = new CloudGameManager();
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Gives false until getFactory has loaded a client, and also when loading failed.
     */
    public boolean isCloudEnv(Context context) {
        if (cloudClient != null) {
            return cloudClient.isCloudEnv(context);
        } else {
            return false;
        }
    }

    public IFactoryBase getFactory() {
        if (cloudClient == null) {
            // createClient gives null on any failure, so a failed load is retried on each call
            // rather than cached.
            cloudClient = createClient();
        }
        // Without an earlier setContext call this branch is never taken, even in a cloud
        // environment.
        if (context != null && isCloudEnv(context)) {
            Log.d(logTag, "this is cloud game env");
            return cloudClient.getFactory();
        } else {
            Log.d(logTag, "the cloud factory is null");
        }

        return null;
    }

    // Loads the cloud client implementation by reflection through its static getInstance().
    public CloudClient createClient() {
        try {
            Log.d(logTag, "start to create cloud client");
            String clientName = SdkConfig.getInstance().getCloudClientName();
            Class<?> cls = Class.forName(AppInitializer.getClassPrefix() + clientName + AppInitializer.getClassSuffix());
            Method method = cls.getDeclaredMethod("getInstance");
            return (CloudClient) method.invoke(null);
        } catch (Exception e) {
            Log.d(logTag, "create cloud client has error");
        }
        return null;
    }
}
