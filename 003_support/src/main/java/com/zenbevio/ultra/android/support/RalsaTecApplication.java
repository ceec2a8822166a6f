/*
 * Application subclass whose startup only runs the SdkApplication base initialization.
 */
package com.zenbevio.ultra.android.support;

import com.ralsatec.SdkApplication;

public class RalsaTecApplication extends SdkApplication {

    @Override
    public void onCreate() {

        super.onCreate();
    }
}
