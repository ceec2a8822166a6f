/*
 * Exposes device-identifier, install-referrer and language operations for global builds. Each
 * request is tagged with an ExtendType GLOBAL_ code and forwarded to callExtendApiNew on the SDK
 * that SdkManager's current channel returns. Results come back through the listener passed in, or,
 * for the referrer, through a StringBuilder handed to the callee. Any Throwable on the way is
 * logged, and where a listener exists it is still answered, with empty strings.
 */
package com.ralsatec;

import android.content.Context;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.SdkManager;

public class GlobalSdk {

    /**
     * Volatile so that a thread reading the reference outside the lock in getInstance sees a fully
     * constructed object once it is non-null.
     */
    private static volatile GlobalSdk instance;

    private GlobalSdk() {

    }

    public static GlobalSdk getInstance() {
        // Double-checked locking: the outer check skips the lock after the first call, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (GlobalSdk.class) {
                if (instance == null) {
                    instance = new GlobalSdk();
                }
            }
        }
        return instance;
    }

    public void getGAID(Context context, IResultListener resultListener) {
        try {
            SdkManager.getInstance().getChannel().getSdk().callExtendApiNew(
                    ExtendType.GLOBAL_GET_GAID, context, resultListener);
        } catch (Throwable e) {
            // A null anywhere along the getChannel().getSdk() chain also lands here, so callers
            // must treat "" as "no identifier" rather than as a real value.
            ErrorUtils.printExceptionInfo(e);
            if (resultListener != null) {
                resultListener.onRet("");
            }
        }
    }

    public void getAppSetId(Context context, IResultListener resultListener) {
        try {
            SdkManager.getInstance().getChannel().getSdk().callExtendApiNew(
                    ExtendType.GLOBAL_GET_APPSETID, context, resultListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (resultListener != null) {
                resultListener.onRet("");
            }
        }
    }

    public void getGAIDLocal(Context context, IGlobalIDListener resultListener) {
        try {
            SdkManager.getInstance().getChannel().getSdk().callExtendApiNew(
                    ExtendType.GLOBAL_GET_GAID_LOCAL, context, resultListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (resultListener != null) {
                // The two-argument listener receives two empty strings on failure, the counterpart
                // of the single "" that getGAID returns.
                resultListener.onResult("","");
            }
        }
    }

    public void getAppSetIdLocal(Context context, IGlobalIDListener resultListener) {
        try {
            SdkManager.getInstance().getChannel().getSdk().callExtendApiNew(
                    ExtendType.GLOBAL_GET_APPSETID_LOCAL, context, resultListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (resultListener != null) {
                resultListener.onResult("","");
            }
        }
    }

    public String getFacebookInstallReferer(Context context) {
        // The builder is an output parameter: the result is whatever it holds after the call, so
        // it is "" if the call throws before writing or writes nothing.
        StringBuilder sb = new StringBuilder();
        try {
            SdkManager.getInstance().getChannel().getSdk().callExtendApiNew(
                    ExtendType.GLOBAL_GET_FACEBOOK_REFERER, context, sb);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return sb.toString();
    }

    /**
     * No listener and no return value, so failures are only logged and the caller cannot tell
     * whether the language changed.
     */
    public void changeLanguage(Context context, int language) {
        try {
            SdkManager.getInstance().getChannel().getSdk().callExtendApiNew(
                    ExtendType.GLOBAL_CHANGE_LANGUAGE, context, language);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
