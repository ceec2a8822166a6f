/*
 * Passes advertising-ID and app-set-ID lookups, the Facebook install referrer and a language
 * switch to com.ralsatec.GlobalSdk. Results arrive through the listener passed in, except for the
 * referrer, which is returned directly.
 */
package com.torsato;

import android.content.Context;

import com.torsato.listener.IGlobalIDListener;
import com.torsato.listener.IResultListener;

/**
 * Thin wrapper over com.ralsatec.GlobalSdk. Every method forwards its arguments unchanged to the
 * instance captured once at construction.
 */
public class GlobalSdk {
    private static volatile GlobalSdk instance;
    /**
     * Taken once in the private constructor and final, so every call uses the instance that
     * existed when this wrapper was first built.
     */
    private final com.ralsatec.GlobalSdk sdk;

    private GlobalSdk() {
        sdk = com.ralsatec.GlobalSdk.getInstance();
    }

    /**
     * Double-checked locking on the volatile field, as in the other singletons here.
     */
    public static GlobalSdk getInstance() {
        if (instance == null) {
            synchronized (GlobalSdk.class) {
                if (instance == null) {
                    instance = new GlobalSdk();
                }
            }
        }
        return instance;
    }

    public void getGAID(Context context, IResultListener listener) {
        sdk.getGAID(context, listener);
    }

    public void getAppSetId(Context context, IResultListener listener) {
        sdk.getAppSetId(context, listener);
    }

    public void getGAIDLocal(Context context, IGlobalIDListener listener) {
        sdk.getGAIDLocal(context, listener);
    }

    public void getAppSetIdLocal(Context context, IGlobalIDListener listener) {
        sdk.getAppSetIdLocal(context, listener);
    }

    public String getFacebookInstallReferer(Context context) {
        return sdk.getFacebookInstallReferer(context);
    }

    public void changeLanguage(Context context,int lang) {
        sdk.changeLanguage(context,lang);
    }
}
