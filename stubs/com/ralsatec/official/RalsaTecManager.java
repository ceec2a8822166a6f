package com.ralsatec.official;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsatec.official.listener.IResultListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the official channel SDK's manager (that SDK can't be had here): the member the
 * SDK calls. The device number is derived from the device's ANDROID_ID; a device without one has
 * none ("").
 */
public class RalsaTecManager {

    public static void getDeviceNum(Context context, IResultListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onRet(TextUtils.isEmpty(androidId) ? ""
                : UUID.nameUUIDFromBytes(("official:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
