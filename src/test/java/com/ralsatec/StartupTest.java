/*
 * Exercises SDK startup end to end against a stub server. It covers the manifest application
 * loading the config, the splash handing over to the game activity, protocol agreement gating
 * init, and login and pay waiting on init, the login switch and the login state. It also covers
 * lifecycle forwarding, hotfix download events and starting through HotfixSdk under a plain
 * Application. setUp resets the game through UiWait.freshGame, records the init outcome as success
 * or the failure message, and clears the protocol listener so that each test opts in to re-running
 * init after agreement.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;
import com.zenbevio.ultra.android.support.RalsaTecApplication;
import com.zenbevio.ultra.android.support.RalsaTecSplashActivity;
import com.zenbevio.ultra.android.support.RalsaTecUnityPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static StubSdkServer server;
    private final AtomicReference<String> init = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the stub server once per class; setUp then replaces this reference with the one
        // freshGame returns.
        server = StubSdkServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server = UiWait.freshGame();
        // Each test instance has its own init holder, so the listener registered here writes to
        // the current test's reference.
        RalsaTec.getInstance().setInitListener(new IInitListener() {
            public void onSuccess() {
                init.set("success");
            }

            public void onFailed(String msg) {
                init.set(msg);
            }
        });
        RalsaTec.getInstance().setProtocolListener(null);
    }

    /**
     * Builds the splash, asserts it started the game activity, and then builds that activity with
     * the splash's intent, so the game receives exactly what the splash sent.
     */
    private ActivityController<RalsaTecUnityPlayerActivity> launch() {
        Activity splash = Robolectric.buildActivity(RalsaTecSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RalsaTecUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RalsaTecUnityPlayerActivity.class, next).setup();
    }

    @Test
    public void applicationFromTheManifestLoadsTheConfigAndInitsTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RalsaTecApplication);
        assertEquals(StubSdkServer.BASE, SdkConfig.getInstance().getCustomHost());
        UiWait.until(() -> SdkManager.getInstance().getInitState() == 1);
    }

    @Test
    public void splashHandsOverToTheGameWhichAgreesThenInits() throws Exception {
        ActivityController<RalsaTecUnityPlayerActivity> game = launch();
        // Before the protocol is agreed, init reports the INIT_PROTOCOL failure at once, because
        // the result is checked on the very next line without waiting.
        RalsaTec.getInstance().init(game.get());
        assertEquals(ErrorCode.INIT_PROTOCOL.getCodeAndMessage(), init.get());

        // After agreement the protocol listener runs init again; init is reset to null so that the
        // wait below sees only this second outcome.
        RalsaTec.getInstance().setProtocolListener(() -> RalsaTec.getInstance().init(game.get()));
        init.set(null);
        UiWait.tap("同意");
        UiWait.until(() -> init.get() != null);
        assertEquals("success", init.get());
        assertEquals(1, SdkManager.getInstance().getInitStatus());
    }

    @Test
    public void loginAndPayWaitForInitLoginAndTheServersSwitch() throws Exception {
        java.util.List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        RalsaTec.getInstance().setLoginListener(new com.ralsatec.listener.ILoginListener() {
            public void onSuccess(com.ralsatec.bean.UserInfo user) { answers.add("login"); }
            public void onFailed(String msg) { answers.add(msg); }
            public void onCancel() { answers.add("cancel"); }
        });
        RalsaTec.getInstance().setPayListener(new com.ralsatec.listener.IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) { answers.add("paid"); }
            public void onFailed(String cpOrderId, String msg) { answers.add(msg); }
            public void onCancel(String cpOrderId) { answers.add("cancel"); }
        });
        ActivityController<RalsaTecUnityPlayerActivity> game = launch();
        // This first login comes before init has succeeded, so it produces LOGIN_WAIT_INIT, the
        // first expected answer.
        RalsaTec.getInstance().login(game.get());
        // Closing the login switch on the server before init makes the later login fail with this
        // tip, the second expected answer.
        server.setSwitch("login", new org.json.JSONObject().put("swStatus", 0).put("swTip", "登录维护中"));
        RalsaTec.getInstance().setProtocolListener(() -> RalsaTec.getInstance().init(game.get()));
        UiWait.tap("同意");
        UiWait.until(() -> "success".equals(init.get()));
        RalsaTec.getInstance().login(game.get());
        com.ralsatec.bean.OrderInfo order = new com.ralsatec.bean.OrderInfo();
        order.setCpOrderId("cp-9");
        // Paying with an empty role while no user is logged in yields the not-logged-in message,
        // the third expected answer.
        RalsaTec.getInstance().pay(game.get(), order, new com.ralsatec.bean.RoleInfo());
        assertEquals(java.util.Arrays.asList(ErrorCode.LOGIN_WAIT_INIT.getCodeAndMessage(), "登录维护中", "用户未登录(2130003)"), answers);
    }

    @Test
    public void gameLifecycleReachesTheChannel() {
        ActivityController<RalsaTecUnityPlayerActivity> game = launch();
        // Drives the game through pause, stop, restart, start and resume so that every forwarded
        // callback fires; the check only needs these names to be present, in any order and any
        // number of times.
        game.pause().stop().restart().start().resume();
        assertTrue(HistoryUtils.getCalledLifeCycle().containsAll(java.util.Arrays.asList(
                "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart")));
    }

    @Test
    public void hotfixDownloadTellsTheGameEachStep() throws Exception {
        // The stub serves a 4096-byte file, and the wait below ends only once the saved file has
        // that length.
        byte[] apk = new byte[4096];
        server.addFile("files/hotfix.apk", apk);
        java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.ralsatec.listener.IDownloadListener listener = new com.ralsatec.listener.IDownloadListener() {
            public void onStart(String id) {
                events.add("start");
            }

            public void onDownloading(String id, long downloaded, long total) {
                events.add("progress");
            }

            public void onDownloadSuccess(String id, String path) {
                events.add("done " + new java.io.File(path).length());
            }

            public void onDownloadFailed(String id, String errMsg) {
                events.add("failed");
            }

            public void onDownloadCancel(String id) {
                events.add("cancel");
            }
        };
        HotfixSdk.getInstance().registerDownloadListener(listener);
        HotfixSdk.getInstance().startTask(RuntimeEnvironment.getApplication(), StubSdkServer.BASE + "files/hotfix.apk", "hotfix.apk");
        UiWait.until(() -> events.contains("done 4096"));
        // Unregisters the listener so that it does not receive events from downloads in later
        // tests.
        HotfixSdk.getInstance().unRegisterDownloadListener(listener);
        assertEquals("start", events.get(0));
    }

    /**
     * The Config swaps the manifest application for a plain Application, so startup has to come
     * from HotfixSdk.onCreate instead of RalsaTecApplication.
     */
    @Test
    @Config(application = Application.class)
    public void hostWithoutSdkApplicationStartsThroughHotfixSdk() throws Exception {
        HotfixSdk.getInstance().onCreate(RuntimeEnvironment.getApplication());
        UiWait.until(() -> server.requests().contains("init") && SdkManager.getInstance().getInitState() == 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity built after start is expected to become the SDK's current activity without
        // the host calling the SDK from it.
        assertSame(host, SdkManager.getInstance().getCurrentActivity());

        AtomicReference<String> answer = new AtomicReference<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("plugin", "share");
        // The answer holds msg on success, or failed plus the code on failure, so the wait ends on
        // either outcome; on success the reply must echo the requested plugin as JSON.
        HotfixSdk.getInstance().getPluginInfo(RuntimeEnvironment.getApplication(), params, new ICommonListener() {
            public void onSuccess(int code, String msg) {
                answer.set(msg);
            }

            public void onFailed(int code, String msg) {
                answer.set("failed " + code);
            }
        });
        UiWait.until(() -> answer.get() != null);
        assertTrue(answer.get().contains("\"plugin\":\"share\""));
    }
}
