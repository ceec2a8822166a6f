/*
 * Keeps a process-wide Application reference, set explicitly through setApplication or, on first
 * read, pulled reflectively from the framework's current ActivityThread. The lazily found value is
 * cached in the static field, so later reads skip reflection. When neither route yields an
 * application, getApplication throws NullPointerException rather than returning null.
 */
package com.ralsatec.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class ApplicationHolder {
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    public ApplicationHolder() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        //noinspection ConstantConditions
        return application != null ? application : (application = loadApplication());
    }

    private static Application loadApplication() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence the null receiver; the thread object it
            // returns is then the receiver for getApplication.
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            } else {
                return (Application) app;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Reached after any reflection failure has been printed.
        throw new NullPointerException("u should init first");
    }
}
