/*
 * Checks the GlobalSdk calls in two setups. SdkManager's factory and channel API are saved before
 * each test and restored after, because every test shares the getInstance object. One test
 * installs a factory proxy that returns null from every method and expects empty answers. The
 * other clears the factory, starts torsato's HotfixSdk, and expects the installed channel adapter
 * to answer getGAID.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.utils.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GlobalSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private IFactoryBase factory;
    private IFactoryBase channelApi;

    @Before
    public void setUp() {
        factory = SdkManager.getInstance().getFactory();
        channelApi = SdkManager.getInstance().getChannelApi();
        // Clears the channel API so each test starts without one; the torsato test then expects
        // start to install its adapter there.
        SdkManager.getInstance().setChannelApi(null);
    }

    @After
    public void tearDown() {
        SdkManager.getInstance().setFactory(factory);
        SdkManager.getInstance().setChannelApi(channelApi);
    }

    @Test
    public void channelWithoutTheGlobalSdkLeavesTheCallerAnEmptyAnswer() {
        // Every method of this proxy returns null, so the factory is present but yields nothing,
        // and the test expects the global calls to turn that into empty strings.
        SdkManager.getInstance().setFactory((IFactoryBase) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IFactoryBase.class}, (proxy, method, args) -> null));

        GlobalSdk.getInstance().getAppSetId(context, heard::add);
        GlobalSdk.getInstance().getGAIDLocal(context, (id, msg) -> heard.add(id + msg));

        assertEquals(List.of("", ""), heard);
        assertEquals("", GlobalSdk.getInstance().getFacebookInstallReferer(context));
    }

    /** torsato HotfixSdk's start gives the sample channel to the global calls through its channel adapter. */
    @Test
    public void torsatoStartAdaptsTheChannelForTheGlobalCalls() {
        SdkManager.getInstance().setFactory(null);
        // Fixes the Android ID so the expected GAID can be derived: the test builds it as the
        // name-based UUID of gaid: followed by this ID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        com.torsato.HotfixSdk.getInstance().onCreate(RuntimeEnvironment.getApplication());
        com.torsato.GlobalSdk.getInstance().getGAID(context, (com.torsato.listener.IResultListener) heard::add);

        assertTrue(SdkManager.getInstance().getChannelApi() instanceof com.torsato.compat.channel.ChannelApiAdapter);
        assertEquals(List.of(UUID.nameUUIDFromBytes("gaid:a1b2c3d4".getBytes(StandardCharsets.UTF_8)).toString()), heard);
    }
}
