/*
 * Tests the device side of a cloud game through MiniCloudClient. StubCloudChannel feeds in JSON
 * requests keyed by event_type and records every message the client sends back. setUp resets the
 * SDK, keeps the channel factory so tearDown can restore it, attaches the client to the
 * application, channel and host activity, and taps 同意. It then waits for a 101 message with
 * event_status 100. result finds the newest sent message of a type. In these tests event_status is
 * 100 on success and 101 on failure.
 */
package com.ralsatec.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.ralsatec.RalsaTec;
import com.ralsatec.UiWait;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.sample.SampleFactory;
import com.ralsatec.channel.sample.Sdk;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.stub.StubCloudChannel;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkManager;
import com.zenbevio.ultra.android.support.RalsaTecSplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The device side of a cloud game: the platform's requests (JSON) reach the SDK through
 * MiniCloudClient, and each result goes back through the RemoteChannel.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniCloudClientTest {
    private StubSdkServer server;
    private StubCloudChannel channel;
    private IFactoryBase channelFactory;

    @Before
    public void setUp() throws Exception {
        server = UiWait.freshGame();
        // One test replaces the factory on the SdkManager singleton, so the original is kept here
        // and put back after every test.
        channelFactory = SdkManager.getInstance().getFactory();
        // The splash is only created. Its next activity is not built, and a plain Activity serves
        // as the host.
        Robolectric.buildActivity(RalsaTecSplashActivity.class).setup();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MiniCloudClient client = MiniCloudClient.getInstance();
        channel = new StubCloudChannel(client);
        // The application and the channel are set before attach, so whatever attach starts can
        // already send results.
        client.attachApplication(RuntimeEnvironment.getApplication());
        client.setRemoteChannel(channel);
        client.attach(host);
        UiWait.tap("同意");
        UiWait.until(() -> result(101) != null);
        assertEquals(100, result(101).getInt("event_status"));
    }

    @After
    public void tearDown() {
        SdkManager.getInstance().setFactory(channelFactory);
    }

    /**
     * The latest message of this type that the device sent, or null.
     */
    private JSONObject result(int type) {
        // Scans from newest to oldest, so a repeated request type gives its latest answer. Returns
        // null when none was sent.
        List<JSONObject> sent = channel.sent();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).optInt("event_type") == type) {
                return sent.get(i);
            }
        }
        return null;
    }

    private void logIn(String name) throws Exception {
        // A 301 request opens the sample login dialog on the device. Its answer arrives as a 301
        // message after 登录 is tapped.
        channel.request("{\"event_type\":301}");
        UiWait.until(() -> UiWait.showing(SimpleLoginDialog.class) != null);
        SimpleLoginDialog dialog = UiWait.showing(SimpleLoginDialog.class);
        ((EditText) dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), "et_hu_dialog_sample_login_account")))
                .setText(name);
        UiWait.tap(dialog, "登录");
        UiWait.until(() -> result(301) != null);
    }

    /**
     * The extra params are derived from the order id: "c1" gives "x-c1".
     */
    private static String payRequest(String cpOrderId, String sdkOrderId) {
        return "{\"event_type\":601,\"cp_order_id\":\"" + cpOrderId + "\",\"sdk_order_id\":\"" + sdkOrderId
                + "\",\"goods_id\":\"g1\",\"goods_name\":\"gems\",\"amount\":6.0,\"count\":1,\"extra_params\":\"x-"
                + cpOrderId + "\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"server_id\":\"s1\",\"server_name\":\"one\"}";
    }

    @Test
    public void loginAndLogoutRequestsAnswerWithTheUser() throws Exception {
        logIn("alice");
        JSONObject login = result(301);
        assertEquals(100, login.getInt("event_status"));
        assertEquals("alice", login.getString("user_name"));
        // The answer carries the same token and uid the SDK holds. first_login is true because
        // freshGame left the server without this user.
        assertEquals(SdkManager.getInstance().getUserInfo().getToken(), login.getString("token"));
        assertEquals(SdkManager.getInstance().getUserInfo().getUid(), login.getString("uid"));
        assertTrue(login.getBoolean("first_login"));

        // A 501 request logs out: it answers 100 and the SDK no longer has a user.
        channel.request("{\"event_type\":501}");
        UiWait.until(() -> result(501) != null);
        assertEquals(100, result(501).getInt("event_status"));
        assertNull(SdkManager.getInstance().getUserInfo());
    }

    @Test
    public void payRequestIsPaidThroughTheChannelAndAnswersWithTheOrder() throws Exception {
        server.addTestAccount("alice");
        logIn("alice");
        // Here the order is created on the server first, and its id is sent with the pay request.
        String sdkOrderId = server.addOrder("c1");
        channel.request(payRequest("c1", sdkOrderId));
        UiWait.until(() -> UiWait.showing(SimplePayDialog.class) != null);
        // Marking the order paid before tapping 成功 lets the device's confirmation succeed.
        server.markPaid(sdkOrderId);
        UiWait.tap(UiWait.showing(SimplePayDialog.class), "成功");
        UiWait.until(() -> result(601) != null);
        JSONObject pay = result(601);
        assertEquals(100, pay.getInt("event_status"));
        assertEquals(sdkOrderId, pay.getString("sdk_order_id"));
        assertEquals("c1", pay.getString("cp_order_id"));
        assertEquals("x-c1", pay.getString("extra_params"));
    }

    @Test
    public void roleRequestReachesTheChannel() throws Exception {
        logIn("alice");
        // A 1001 request with submit_role_type 1 reaches the channel as enterGame. The channel's
        // call history records it with the role's name.
        channel.request("{\"event_type\":1001,\"submit_role_type\":1,\"role_id\":\"r9\",\"role_name\":\"cloud hero\","
                + "\"server_id\":\"s1\",\"role_level\":\"3\"}");
        UiWait.until(() -> HistoryUtils.get("enterGame") != null
                && HistoryUtils.get("enterGame").get(0).content.contains("roleName=cloud hero"));
    }

    @Test
    public void exitRequestAnswersWithTheChannelsExit() throws Exception {
        channel.request("{\"event_type\":201}");
        UiWait.until(() -> result(201) != null);
        assertEquals(100, result(201).getInt("event_status"));
    }

    @Test
    public void extendResultsAnswerUnderTheirRequestsType() throws Exception {
        // The replacement Sdk answers through the extend listener: callExtendApi always fails with
        // "not supported", and callExtendApiForResult echoes bundle key "k" as "echo". One Sdk is
        // held in a field, so getSdk returns the same object every time.
        SdkManager.getInstance().setFactory(new SampleFactory() {
            private final Sdk sdk = new Sdk() {
                @Override
                public boolean callExtendApi(Activity activity, int type) {
                    RalsaTec.getInstance().getExtendListener().onFail(type, "not supported");
                    return false;
                }

                @Override
                public void callExtendApiForResult(Activity activity, int type, Bundle bundle) {
                    Bundle answer = new Bundle();
                    answer.putString("echo", bundle.getString("k"));
                    RalsaTec.getInstance().getExtendListener().onSuc(type, answer);
                }
            };

            @Override
            public ISdkBase getSdk() {
                return sdk;
            }
        });
        channel.request("{\"event_type\":901,\"extend_api_type\":3}");
        UiWait.until(() -> result(901) != null);
        // The failure answers under 901 with status 101, the channel's message and the same
        // extend_api_type.
        assertEquals(101, result(901).getInt("event_status"));
        assertEquals("not supported", result(901).getString("event_err_msg"));
        assertEquals(3, result(901).getInt("extend_api_type"));

        // The request's bundle travels as a JSON string, and the answer's bundle comes back as one
        // too.
        channel.request("{\"event_type\":1101,\"extend_api_type\":7,\"bundle\":\"{\\\"k\\\":\\\"v\\\"}\"}");
        UiWait.until(() -> result(1101) != null);
        JSONObject extend = result(1101);
        assertEquals(100, extend.getInt("event_status"));
        assertEquals(7, extend.getInt("extend_api_type"));
        assertEquals("v", new JSONObject(extend.getString("bundle")).getString("echo"));
    }

    @Test
    public void payBeforeLoginLogsOutAndFailsWhenReplayedAfterTheNextLogin() throws Exception {
        // A pay request with no user logged in shows the token toast, logs out (a 501 answer with
        // 100) and sends no pay result yet.
        channel.request(payRequest("c2", "SO-none"));
        UiWait.until(() -> result(501) != null);
        assertEquals("登录token失效，请您重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(100, result(501).getInt("event_status"));
        assertNull(result(601));

        // After the next login the held pay request is replayed. It fails with 101 under the same
        // order id, and the server was asked whether bob is a test account.
        logIn("bob");
        UiWait.until(() -> result(601) != null);
        assertEquals(101, result(601).getInt("event_status"));
        assertEquals("c2", result(601).getString("cp_order_id"));
        assertTrue(server.requests().contains("testAccount"));
    }
}
