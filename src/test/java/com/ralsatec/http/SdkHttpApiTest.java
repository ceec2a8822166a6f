/*
 * Exercises SdkHttpApi against StubSdkServer through init, login, pay and pay-result checks, plus
 * HostManager's choice of the fastest host. Each test starts from a reset server and a successful
 * init, so SdkConfig, SdkInfo and an access key are in place before it runs. The API answers
 * through listener callbacks; the helpers turn them into CompletableFutures completed with short
 * strings such as "ok uid-bob" or the failure message. Callbacks may be posted to the main looper,
 * so await runs the Robolectric looper while it waits. tearDown clears the user, activity and
 * identify listeners held in singletons.
 */
package com.ralsatec.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkHttpApiTest {
    private final SdkHttpApi api = SdkHttpApi.getInstance();
    private StubSdkServer server;
    private Context context;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubSdkServer.start();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(context);
        // Later tests rely on this init having stored SdkInfo and an access key.
        assertTrue(await(init()) instanceof SdkInfo);
    }

    @After
    public void tearDown() {
        SdkManager.getInstance().setUserInfo(null);
        SdkManager.getInstance().setActivity(null);
        RalsaTec.getInstance().setIdentifyLoginListener(null).setIdentifyPayListener(null);
    }

    /** Waits for the future, running the main looper (and its clock) meanwhile. */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        waitFor(future::isDone);
        // waitFor has already asserted the future is done, so get returns at once or rethrows the
        // failure; the timeout is only a bound.
        return future.get(1, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 400 rounds, each moving the looper clock 50 ms and sleeping 10 ms: about 20 s of
        // looper time and at least 4 s of wall time. Idling fires delayed posts such as poll
        // intervals, and the sleep gives background threads time to run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition that became true
        // during the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private CompletableFuture<Object> init() {
        CompletableFuture<Object> result = new CompletableFuture<>();
        api.init(context, new ISdkListener() {
            public void onSuccess(SdkInfo info) { result.complete(info); }
            // Failure completes with the text "code msg", so callers tell success from failure by
            // type: SdkInfo versus String.
            public void onFailed(int code, String msg) { result.complete(code + " " + msg); }
        });
        return result;
    }

    private static UserInfo user(String name) {
        UserInfo user = new UserInfo();
        user.setUid("uid-" + name);
        user.setUsername(name);
        // The token doubles as the channel token that login passes to the server.
        user.setToken("channel-token");
        return user;
    }

    /** "ok <uid>" or the failure message. */
    private String login(UserInfo user) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        api.login(activity, user, user.getToken(), loginListener(result));
        return await(result);
    }

    private static ILoginListener loginListener(CompletableFuture<String> result) {
        return new ILoginListener() {
            public void onSuccess(UserInfo u) { result.complete("ok " + u.getUid()); }
            public void onFailed(String msg) { result.complete(msg); }
            public void onCancel() { result.complete("cancel"); }
        };
    }

    private static ISinglePayListener single(CompletableFuture<String> result) {
        return new ISinglePayListener() {
            // Success yields the key, failure the numeric code; the order and pay ids are dropped.
            public void onSuccess(String orderId, String payId, String key) { result.complete("ok " + key); }
            public void onFailed(String orderId, String payId, int code) { result.complete("failed " + code); }
        };
    }

    private static IPayListener payListener(CompletableFuture<String> result) {
        return new IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) { result.complete("ok " + sdkOrderId); }
            public void onFailed(String cpOrderId, String msg) { result.complete(msg); }
            public void onCancel(String cpOrderId) { result.complete("cancel"); }
        };
    }

    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setGoodsId("g1");
        order.setGoodsName("60 gems");
        order.setAmount(6);
        order.setCount(1);
        return order;
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        role.setServerName("server 1");
        return role;
    }

    /** Pays through a minimal channel of the test's own and returns the order the channel got. */
    private OrderInfo payToChannel(OrderInfo order) throws Exception {
        CompletableFuture<OrderInfo> paid = new CompletableFuture<>();
        // SdkManager is shared by all tests, so the current factory is saved here and restored in
        // finally even if the wait fails.
        IFactoryBase previous = SdkManager.getInstance().getFactory();
        SdkManager.getInstance().setFactory(new IFactoryBase() {
            public ISdkBase getSdk() {
                return new ISdkBase() {
                    public void init(Activity a) { }
                    public boolean isChannelHasExitDialog() { return false; }
                    public String getChannelVersion() { return "test"; }
                    public void exit(Activity a) { }
                    public boolean callExtendApi(Activity a, int type) { return false; }
                };
            }
            public IUserBase getUser() { return null; }
            public ILifecycleBase getLifecycle() { return null; }
            public IPayBase getPay() {
                return new IPayBase() {
                    // The channel's pay completes the future with the order it received, which by
                    // then carries the SDK order id that payResultIsPending reads.
                    public void pay(Activity a, OrderInfo o, RoleInfo r) { paid.complete(o); }
                    public String getChannelPayParams() { return null; }
                };
            }
        });
        try {
            // This listener's future is never read; what the test needs is the order that reached
            // the channel.
            api.pay(activity, order, role(), "ext", payListener(new CompletableFuture<>()));
            return await(paid);
        } finally {
            SdkManager.getInstance().setFactory(previous);
        }
    }

    @Test
    public void initGetsTheServersSwitchesNoticeAndUpdate() throws Exception {
        server.setNotice(1, "公告", "维护");
        server.setUpdate(1, "新版本", StubSdkServer.BASE + "app.apk", 0, "abc");
        // swStatus 0 on the pay switch is expected to come back as forbiddenPay on, together with
        // its tip.
        server.setSwitch("pay", new JSONObject("{\"swStatus\":0,\"swTip\":\"暂停充值\"}"));
        SdkInfo info = (SdkInfo) await(init());
        assertEquals("维护", info.getNoticeMsg());
        assertEquals(1, info.getUpdateType());
        assertEquals("abc", info.getUpdateApkMd5());
        assertTrue(info.getForbiddenPay().isOn());
        assertEquals("暂停充值", info.getForbiddenPay().getTip());
        assertTrue(info.isCheckPay());
        // On success init stores the same SdkInfo in SdkManager and sets init state 1; the failure
        // test expects 2.
        assertSame(info, SdkManager.getInstance().getSdkInfo());
        assertEquals(1, SdkManager.getInstance().getInitState());
    }

    @Test
    public void aSpeedTestKeepsItsFastestHostThoughItWasKnownBefore() {
        HostManager hosts = new HostManager();
        hosts.loadHosts();
        String known = hosts.getFirstUrl();
        // A timing for a host already in the list must leave that host exactly once, not twice.
        hosts.pickFastest(Collections.singletonMap(known, 40L));
        assertEquals(Collections.singletonList(known), hosts.getUrls());
    }

    @Test
    public void initErrorReachesOnFailed() throws Exception {
        // The nested error's code and tip (7 and the message) reach onFailed; the outer code 5
        // does not.
        server.setInitAnswer(new JSONObject("{\"code\":5,\"error\":{\"code\":7,\"tip\":\"停服\"}}"));
        assertEquals("7 停服", await(init()));
        assertEquals(2, SdkManager.getInstance().getInitState());
    }

    @Test
    public void loginNeedingIdentityGoesToTheIdentifyLoginListener() throws Exception {
        // idStat 1 sends the login result to the identify login listener instead of the login
        // listener; cIdStat reaches that listener as cIdStatus in its JSON argument.
        server.setLoginAnswer("bob", new JSONObject("{\"idStat\":1,\"cIdStat\":1,\"idStatMsg\":\"请实名\"}"));
        CompletableFuture<String> result = new CompletableFuture<>();
        RalsaTec.getInstance().setIdentifyLoginListener((listener, u, json, idStat, msg) ->
                result.complete(u.getUid() + " " + json + " " + idStat + " " + msg));
        UserInfo user = user("bob");
        api.login(activity, user, user.getToken(), loginListener(new CompletableFuture<>()));
        assertEquals("uid-bob {\"cIdStatus\":1} 1 请实名", await(result));
    }

    @Test
    public void payNeedingIdentityGoesToTheIdentifyPayListener() throws Exception {
        server.setPayAnswer(new JSONObject("{\"idStat\":1,\"cIdStat\":1,\"idStatMsg\":\"请实名\"}"));
        CompletableFuture<String> result = new CompletableFuture<>();
        RalsaTec.getInstance().setIdentifyPayListener((listener, o, r, extra, idStat, msg) ->
                result.complete(o.getCpOrderId() + " " + extra + " " + idStat + " " + msg));
        OrderInfo order = order("cp-2");
        api.pay(activity, order, role(), "ext", payListener(new CompletableFuture<>()));
        assertEquals("cp-2 ext 1 请实名", await(result));
        // Even when pay stops for identity, the order exists on the server and its SDK order id
        // was set on the OrderInfo passed in.
        assertNotNull(server.order(order.getSdkOrderId()));
    }

    @Test
    public void payResultIsPendingUntilTheOrderIsPaid() throws Exception {
        String orderId = payToChannel(order("cp-3")).getSdkOrderId();
        CompletableFuture<String> pending = new CompletableFuture<>();
        api.checkPayResult(activity, orderId, "p3", single(pending));
        // The channel was called but the server has not marked the order paid, so one check fails
        // with code 2.
        assertEquals("failed 2", await(pending));

        CompletableFuture<String> polled = new CompletableFuture<>();
        api.pollPayResult(activity, orderId, "p3", 60000, 100, single(polled));
        // At least three checkPay requests with the future still open show that a pending answer
        // makes polling continue instead of ending.
        waitFor(() -> Collections.frequency(server.requests(), "checkPay") >= 3);
        assertFalse(polled.isDone());
        server.markPaid(orderId);
        // After markPaid, the next poll succeeds with the key the server stored on the order.
        assertEquals("ok " + server.order(orderId).optString("key"), await(polled));
    }

    @Test
    public void staleAccessKeyIsRefreshed() throws Exception {
        String old = SdkManager.getInstance().getAccessKey();
        server.expireKeys();
        // With expired keys the login fails with code 1001 as text. The key is then refreshed in
        // the background, seen as a new non-empty key, after which the same login succeeds.
        assertEquals("code:1001,msg:access key invalid", login(user("frank")));
        waitFor(() -> !SdkManager.getInstance().getAccessKey().isEmpty() && !old.equals(SdkManager.getInstance().getAccessKey()));
        assertEquals("ok uid-frank", login(user("frank")));
    }

    @Test
    public void staleTokenIsReset() throws Exception {
        UserInfo user = user("grace");
        // The first login makes grace the current user with a token, which the failed pay then
        // clears.
        login(user);
        server.expireToken(user.getUid());
        CompletableFuture<String> result = new CompletableFuture<>();
        api.pay(activity, order("cp-5"), role(), "", payListener(result));
        assertEquals("code:1002,msg:token invalid", await(result));
        // A pay refused with code 1002 leaves the current user but empties that user's token.
        assertEquals("", SdkManager.getInstance().getCurrentUser().getToken());
    }
}
