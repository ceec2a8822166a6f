package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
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

    /** A global channel of the test's own: it answers each call with its code and argument. */
    private final IFactoryBase globalChannel = new IFactoryBase() {
        public ISdkBase getSdk() {
            return new ISdkBase() {
                public void init(Activity activity) {
                }

                public boolean isChannelHasExitDialog() {
                    return false;
                }

                public String getChannelVersion() {
                    return "1";
                }

                public void exit(Activity activity) {
                }

                public boolean callExtendApi(Activity activity, int type) {
                    return false;
                }

                @Override
                public void callExtendApiNew(int type, Context ctx, Object arg) {
                    if (arg instanceof IResultListener) {
                        ((IResultListener) arg).onRet("id" + type);
                    } else if (arg instanceof IGlobalIDListener) {
                        ((IGlobalIDListener) arg).onResult("id" + type, "");
                    } else if (arg instanceof StringBuilder) {
                        ((StringBuilder) arg).append("referrer" + type);
                    } else {
                        heard.add(type + ":" + arg);
                    }
                }
            };
        }

        public IUserBase getUser() {
            return null;
        }

        public IPayBase getPay() {
            return null;
        }

        public ILifecycleBase getLifecycle() {
            return null;
        }
    };

    @Before
    public void setUp() {
        factory = SdkManager.getInstance().getFactory();
        channelApi = SdkManager.getInstance().getChannelApi();
        SdkManager.getInstance().setChannelApi(null);
    }

    @After
    public void tearDown() {
        SdkManager.getInstance().setFactory(factory);
        SdkManager.getInstance().setChannelApi(channelApi);
    }

    @Test
    public void globalCallsReachTheChannel() {
        SdkManager.getInstance().setFactory(globalChannel);
        com.torsato.GlobalSdk sdk = com.torsato.GlobalSdk.getInstance();

        sdk.getGAID(context, (com.torsato.listener.IResultListener) heard::add);
        sdk.getAppSetIdLocal(context, (com.torsato.listener.IGlobalIDListener) (id, msg) -> heard.add(id));
        heard.add(sdk.getFacebookInstallReferer(context));
        sdk.changeLanguage(context, 3);

        assertEquals(List.of("id1001", "id1004", "referrer1005", "1006:3"), heard);
    }

    @Test
    public void channelWithoutTheGlobalSdkLeavesTheCallerAnEmptyAnswer() {
        SdkManager.getInstance().setFactory((IFactoryBase) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IFactoryBase.class}, (proxy, method, args) -> null));

        GlobalSdk.getInstance().getAppSetId(context, heard::add);
        GlobalSdk.getInstance().getGAIDLocal(context, (id, msg) -> heard.add(id + msg));

        assertEquals(List.of("", ""), heard);
        assertEquals("", GlobalSdk.getInstance().getFacebookInstallReferer(context));
    }

    /** The sample channel (once the facade creates it) asks the global channel SDK. */
    @Test
    public void sampleChannelAnswersThroughTheGlobalSdk() {
        SdkManager.getInstance().setFactory(null);
        assumeTrue(SdkManager.getInstance().getFactory() != null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        GlobalSdk.getInstance().getGAID(context, heard::add);

        assertEquals(List.of(UUID.nameUUIDFromBytes("gaid:a1b2c3d4".getBytes(StandardCharsets.UTF_8)).toString()), heard);
    }

    /** J30: torsato HotfixSdk's start gives the sample channel to the global calls through its channel adapter. */
    @Test
    public void torsatoStartAdaptsTheChannelForTheGlobalCalls() {
        SdkManager.getInstance().setFactory(null);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        com.torsato.HotfixSdk.getInstance().onCreate(RuntimeEnvironment.getApplication());
        com.torsato.GlobalSdk.getInstance().getGAID(context, (com.torsato.listener.IResultListener) heard::add);

        assertTrue(SdkManager.getInstance().getChannelApi() instanceof com.torsato.compat.channel.ChannelApiAdapter);
        assertEquals(List.of(UUID.nameUUIDFromBytes("gaid:a1b2c3d4".getBytes(StandardCharsets.UTF_8)).toString()), heard);
    }
}
