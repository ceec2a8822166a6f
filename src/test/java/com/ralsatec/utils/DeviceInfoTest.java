/*
 * Checks how DeviceInfo derives its ids from the ANDROID_ID that setUp writes into Robolectric's
 * secure settings. It also checks that the ad id stays empty until collection is allowed.
 * DeviceInfo is a lazily created singleton, so its instance field is cleared by reflection before
 * and after each test, as a fresh process would start. tearDown also undoes the sdk type and
 * current activity that one test sets on shared singletons.
 */
package com.ralsatec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String uuid(String name) {
        // Name-based UUID (version 3, MD5) of the UTF-8 bytes. The same name always gives the same
        // string, for example uuid("a1b2c3d4") for every read of the same ANDROID_ID.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A new process: DeviceInfo reads the device afresh. */
    private static void newProcess() throws Exception {
        // Reflects on the private static field named instance; if that field is renamed, every
        // test here fails with NoSuchFieldException.
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        // Both singletons get the application context before DeviceInfo is first requested in a
        // test.
        SdkConfig.getInstance().init(context);
        SdkManager.getInstance().setContext(context);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() throws Exception {
        SdkConfig.getInstance().put("hu_sdk_type", "");
        SdkManager.getInstance().setActivity(null);
        newProcess();
    }

    @Test
    public void deviceFactsWaitForTheProtocolAgreement() {
        DeviceInfo info = DeviceInfo.getInstance(context);
        // Before collection is allowed, the ad id is empty even though ANDROID_ID is already set.
        assertEquals("", info.getAdId(context));

        SdkManager.getInstance().setCollectionAllowed(context, true);
        // After setCollectionAllowed, the ad id and the android id are both the UUID of the raw
        // ANDROID_ID.
        assertEquals(uuid("a1b2c3d4"), info.getAdId(context));
        assertEquals(uuid("a1b2c3d4"), info.getAndroidId(context));
    }

    @Test
    public void deviceIdIsTheGlobalChannelsWhenItHasOne() {
        // Setting the global sdk type and a current activity leads initDeviceId to the global
        // channel's id. Both settings are reset in tearDown.
        SdkConfig.getInstance().put("hu_sdk_type", String.valueOf(SdkConstants.sdkTypeGlobal));
        SdkManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());

        DeviceInfo.getInstance(context).initDeviceId();

        assertEquals(uuid("global:a1b2c3d4"), DeviceInfo.getInstance(context).getDeviceId());
        // The same id must reach PublicParamsUtils unchanged.
        assertEquals(uuid("global:a1b2c3d4"), PublicParamsUtils.getInstance().getUsdkDeviceId(context));
    }

    @Test
    public void deviceIdIsTheOaidElseAHashOfTheDevice() throws Exception {
        DeviceInfo.getInstance(context).initDeviceId();
        // With the default sdk type, the id is the UUID of "oaid:" followed by the android id.
        assertEquals(uuid("oaid:a1b2c3d4"), DeviceInfo.getInstance(context).getDeviceId());

        // A device with ad tracking limited (all-zero OAID) and nothing stored yet.
        context.getSharedPreferences("ralsatec_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        // With the stored preferences cleared and ANDROID_ID removed, the fallback id must be 32
        // lowercase hex characters.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // Clears the singleton so that initDeviceId runs again against the changed settings.
        newProcess();
        DeviceInfo.getInstance(context).initDeviceId();
        String id = DeviceInfo.getInstance(context).getDeviceId();
        assertTrue(id, id.matches("[0-9a-f]{32}"));

        // The id is kept: the next process starts with it.
        newProcess();
        // No initDeviceId call precedes this read, so the id must come back from what the earlier
        // run kept.
        assertEquals(id, DeviceInfo.getInstance(context).getDeviceId());
    }
}
