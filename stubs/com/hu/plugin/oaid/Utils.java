package com.hu.plugin.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsatec.listener.IResultListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the OAID plugin (the device makers' id services can't be had here): the member the
 * SDK calls. The id is derived from the device's ANDROID_ID; a device without one answers the
 * all-zero id, as a device with ad tracking limited does.
 */
public class Utils {

    public static void getOaid(Context context, IResultListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onRet(TextUtils.isEmpty(androidId) ? "00000000-0000-0000-0000-000000000000"
                : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
