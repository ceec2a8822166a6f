/*
 * Drives the game's calls through RalsaTec into the sample channel, as the class comment
 * describes. setUp resets the SDK with freshGame and registers listeners that append short strings
 * to events. It then starts the splash activity and builds the game activity from the intent the
 * splash started. Tapping 同意 makes the protocol listener call init, and once "init" arrives events
 * is cleared. Each test then acts through dialogs and the stub server and waits on events or
 * server.requests().
 */
package com.ralsatec.channel.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.UiWait;
import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.view.FloatMenuDialog;
import com.ralsatec.channel.sample.view.FuncExplainDialog;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkManager;
import com.zenbevio.ultra.android.support.RalsaTecSplashActivity;
import com.zenbevio.ultra.android.support.RalsaTecUnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's calls through RalsaTec into the sample channel, its dialogs as a person fills them
 * in, the SDK server's stand-in, and back to the game's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleChannelTest {
    /**
     * Listeners may fire on request threads while until's lambdas read the list on the test
     * thread, so a copy-on-write list avoids concurrent modification.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StubSdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = UiWait.freshGame();
        RalsaTec sdk = RalsaTec.getInstance();
        // The lambda reads the game field when it runs. game is assigned further down, before 同意
        // is tapped, so init gets the game activity.
        sdk.setProtocolListener(() -> sdk.init(game));
        sdk.setInitListener(new IInitListener() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String msg) { events.add("init failed " + msg); }
        });
        sdk.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo user) { events.add("login " + user.getUsername()); }
            public void onFailed(String msg) { events.add("login failed " + msg); }
            public void onCancel() { events.add("login cancel"); }
        });
        sdk.setSwitchAccountListener(new ISwitchAccountListener() {
            public void onSuccess(UserInfo user) { events.add("switch " + user.getUsername()); }
            public void onFailed(String msg) { events.add("switch failed " + msg); }
            public void onCancel() { events.add("switch cancel"); }
        });
        sdk.setLogoutListener(new ILogoutListener() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String msg) { events.add("logout failed"); }
        });
        sdk.setPayListener(new IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) { events.add("paid " + cpOrderId + " " + extra); }
            public void onFailed(String cpOrderId, String msg) { events.add("pay failed " + msg); }
            public void onCancel(String cpOrderId) { events.add("pay cancel"); }
        });
        sdk.setExitListener(new IExitListener() {
            public void onSuccess() { events.add("exit"); }
            public void onFailed(String msg) { events.add("exit failed"); }
        });
        Activity splash = Robolectric.buildActivity(RalsaTecSplashActivity.class).setup().get();
        // Robolectric records but does not start the splash's next activity, so the game activity
        // is built from that recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        game = Robolectric.buildActivity(RalsaTecUnityPlayerActivity.class, next).setup().get();
        UiWait.tap("同意");
        UiWait.until(() -> events.contains("init"));
        // Dropping the setup's "init" event lets each test assert on its own events only.
        events.clear();
    }

    /**
     * Unlike UiWait.showing, this fails the test when no dialog of that type is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        T dialog = UiWait.showing(type);
        if (dialog == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on screen");
        }
        return dialog;
    }

    /**
     * The EditText is found by its resource name through ResourceUtils, not by a compiled R id.
     */
    private static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(ResourceUtils.getViewId(dialog.getContext(), id))).setText(text);
    }

    /**
     * The password is always "secret". This does not wait for the result, so callers wait on
     * events themselves.
     */
    private void logIn(String name) throws Exception {
        RalsaTec.getInstance().login(game);
        SimpleLoginDialog dialog = shown(SimpleLoginDialog.class);
        type(dialog, "et_hu_dialog_sample_login_account", name);
        type(dialog, "et_hu_dialog_sample_login_pwd", "secret");
        UiWait.tap(dialog, "登录");
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setServerId("s1");
        role.setServerName("server one");
        role.setRoleLevel("10");
        return role;
    }

    /**
     * The extra params are derived from the order id, so "cp-3" gives "extra-cp-3", which the paid
     * event must echo.
     */
    private static OrderInfo order(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setGoodsId("g1");
        order.setGoodsName("gems");
        order.setAmount(6);
        order.setCount(1);
        order.setExtraParams("extra-" + cpOrderId);
        return order;
    }

    @Test
    public void loginThroughTheSampleDialogIsCheckedByTheServer() throws Exception {
        RalsaTec.getInstance().login(game);
        SimpleLoginDialog dialog = shown(SimpleLoginDialog.class);
        // Tapping 登录 with an empty account is refused on the device with a toast, and the dialog
        // stays open.
        UiWait.tap(dialog, "登录");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        type(dialog, "et_hu_dialog_sample_login_account", "alice");
        UiWait.tap(dialog, "登录");
        UiWait.until(() -> events.contains("login alice"));
        assertEquals("alice", SdkManager.getInstance().getUserInfo().getUsername());
        assertTrue(server.requests().contains("login"));
    }

    @Test
    public void loginDialogFailAndCancelReachTheGame() throws Exception {
        RalsaTec.getInstance().login(game);
        // 失败 and 取消 each end one login, so two logins yield exactly two events, in this order.
        UiWait.tap(shown(SimpleLoginDialog.class), "失败");
        RalsaTec.getInstance().login(game);
        UiWait.tap(shown(SimpleLoginDialog.class), "取消");
        UiWait.until(() -> events.size() == 2);
        assertEquals("[login failed 登录失败, login cancel]", events.toString());
    }

    @Test
    public void activationCodeTheServerAsksForIsRefusedAndTheDialogStays() throws Exception {
        // The needActive flag in the server's login answer makes the SDK ask for an activation
        // code before it finishes the login.
        server.setLoginAnswer("bob", new JSONObject().put("needActive", 1));
        logIn("bob");
        UiWait.until(() -> UiWait.showing(ActiveCodeDialog.class) != null);
        ActiveCodeDialog active = shown(ActiveCodeDialog.class);
        type(active, "hu_edt_active", "WRONG-CODE");
        UiWait.tap(active, "确定");
        UiWait.until(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the activation dialog open, and the game is not told of any login.
        assertTrue(active.isShowing());
        assertFalse(events.contains("login bob"));
    }

    @Test
    public void switchAccountFromTheFloatMenu() throws Exception {
        logIn("carol");
        UiWait.until(() -> events.contains("login carol"));
        View floatIcon = floatIcon();
        // The float icon opens the float menu. Its 切换账号 item reuses the login dialog, and the
        // result goes to the switch listener.
        floatIcon.performClick();
        UiWait.tap(shown(FloatMenuDialog.class), "切换账号");
        SimpleLoginDialog dialog = shown(SimpleLoginDialog.class);
        type(dialog, "et_hu_dialog_sample_login_account", "dave");
        UiWait.tap(dialog, "登录");
        UiWait.until(() -> events.contains("switch dave"));
        assertEquals("dave", RalsaTec.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void switchRefusedWithCode1005LogsOut() throws Exception {
        logIn("erin");
        UiWait.until(() -> events.contains("login erin"));
        // Code 1005 in the answer to a switch makes the SDK log the user out rather than report a
        // failed switch.
        server.setLoginAnswer("frank", new JSONObject().put("code", 1005).put("msg", "需要重新登录"));
        User.switchAccount(game);
        SimpleLoginDialog dialog = shown(SimpleLoginDialog.class);
        type(dialog, "et_hu_dialog_sample_login_account", "frank");
        UiWait.tap(dialog, "登录");
        UiWait.until(() -> events.contains("logout"));
        assertNull(RalsaTec.getInstance().getUserInfo());
        assertFalse(events.toString().contains("switch failed"));
    }

    @Test
    public void rolesNeedALoginThenReachTheServer() throws Exception {
        RalsaTec.getInstance().enterGame(game, role());
        // The login check is synchronous: the toast is already there when enterGame returns.
        assertEquals("进入游戏失败：用户未登录", ShadowToast.getTextOfLatestToast());

        logIn("gina");
        UiWait.until(() -> events.contains("login gina"));
        RalsaTec.getInstance().createNewRole(game, role());
        // createNewRole and roleLevelUp each send one submitRole, so the count reaches 2. After
        // the level-up, the recorded params carry type "3".
        UiWait.until(() -> server.requests().contains("submitRole"));
        RalsaTec.getInstance().roleLevelUp(game, role());
        UiWait.until(() -> server.requests().stream().filter("submitRole"::equals).count() == 2);
        assertEquals("3", server.params("submitRole").get("type"));
        // The role last submitted is kept in SdkManager.
        assertEquals("hero", SdkManager.getInstance().getRoleInfo().getRoleName());
    }

    @Test
    public void payNeedsATestAccount() throws Exception {
        logIn("henry");
        UiWait.until(() -> events.contains("login henry"));
        RalsaTec.getInstance().pay(game, order("cp-1"), role());
        // An account that is not a test account is refused with code 2130005, and the explanation
        // dialog is shown.
        UiWait.until(() -> events.contains("pay failed 请使用测试账号进行支付操作(2130005)"));
        assertTrue(shown(FuncExplainDialog.class).isShowing());
    }

    @Test
    public void testAccountPaysOnceTheServerHasThePayment() throws Exception {
        server.addTestAccount("ivy");
        logIn("ivy");
        UiWait.until(() -> events.contains("login ivy"));
        RalsaTec.getInstance().pay(game, order("cp-2"), role());
        UiWait.until(() -> UiWait.showing(SimplePayDialog.class) != null);
        // Tapping 成功 before the server has the payment ends in "订单未支付". The device's success alone
        // does not count as paid.
        UiWait.tap(shown(SimplePayDialog.class), "成功");
        UiWait.until(() -> events.contains("pay failed 订单未支付"));

        RalsaTec.getInstance().pay(game, order("cp-3"), role());
        UiWait.until(() -> UiWait.showing(SimplePayDialog.class) != null);
        // This pay request created the order on the server, which is why its SDK order id can be
        // looked up by the game's id.
        String sdkOrderId = server.sdkOrderIdOf("cp-3");
        server.markPaid(sdkOrderId);
        UiWait.tap(shown(SimplePayDialog.class), "成功");
        UiWait.until(() -> events.contains("paid cp-3 extra-cp-3"));
        // the server is told on the request thread, beside the game's callback
        UiWait.until(() -> server.order(sdkOrderId).optBoolean("notified"));
    }

    @Test
    public void aPayResultFromTheChannelIsNotSentAgainWithThePayCallback() {
        // Logs under tag ralsatec.dau are counted. The pay result and the pay callback carry the
        // same order and message, but "u_p_getpaymsg/paid" is logged only once.
        DataAnalyzer.trackOrderResult(game, order("cp-4"), "1", "");
        DataAnalyzer.trackPayResult(game, order("cp-4"), "1", "paid");
        DataAnalyzer.trackPayCallback(game, order("cp-4"), "1", "paid");
        assertEquals(1, ShadowLog.getLogsForTag("ralsatec.dau").stream().filter(l -> l.msg.equals("u_p_getpaymsg/paid")).count());
    }

    @Test
    public void exitWithAndWithoutTheChannelsDialog() throws Exception {
        // Without the channel's exit dialog, exit reports to the game at once.
        RalsaTec.getInstance().exit(game);
        assertEquals("[exit]", events.toString());
        // With the channel's exit dialog, the exit event comes only after 确定 is tapped.
        Sdk.setChannelHasExitDialog(true);
        RalsaTec.getInstance().exit(game);
        UiWait.tap("确定");
        assertEquals("[exit, exit]", events.toString());
    }

    @Test
    public void identifyPromptAfterLoginSendsTheIdentityToTheServer() throws Exception {
        // The idStat flag in the login answer brings up the 实名认证 prompt after login.
        server.setLoginAnswer("jack", new JSONObject().put("idStat", 1));
        logIn("jack");
        UiWait.until(() -> UiWait.find(UiWait.dialog().getWindow().getDecorView(), "实名认证") != null);
        // The prompt's fields come in view order: name first, then ID number.
        List<EditText> fields = UiWait.views(UiWait.dialog().getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("张三");
        fields.get(1).setText("11010119900307001X");
        UiWait.tap("提交");
        UiWait.until(() -> events.contains("login jack"));
        assertEquals("张三", server.params("identify").get("real_name"));
    }

    @Test
    public void refusedIdentifyPromptEndsTheLoginAndAnotherMayStartAtOnce() throws Exception {
        server.setLoginAnswer("jill", new JSONObject().put("idStat", 1));
        logIn("jill");
        UiWait.until(() -> UiWait.find(UiWait.dialog().getWindow().getDecorView(), "实名认证") != null);
        // Only the ID field is filled, and with a malformed value, so the prompt fails the login.
        UiWait.views(UiWait.dialog().getWindow().getDecorView(), EditText.class).get(1).setText("4403-12");
        UiWait.tap("提交");
        UiWait.until(() -> events.contains("login failed 身份信息有误"));
        assertNull(RalsaTec.getInstance().getUserInfo());
        assertTrue(ShadowLog.getLogsForTag("ralsatec.dau").stream().anyMatch(l -> l.msg.equals("u_l_getcheckmsg/")));
        // An empty answer means no prompt this time. The second login succeeding shows the refused
        // one left nothing in the way.
        server.setLoginAnswer("jill", new JSONObject());
        logIn("jill");
        UiWait.until(() -> events.contains("login jill"));
    }

    @Test
    public void floatMenuChecksTheRequiredCalls() throws Exception {
        logIn("kate");
        UiWait.until(() -> events.contains("login kate"));
        floatIcon().performClick();
        UiWait.tap(shown(FloatMenuDialog.class), "接口检测");
        // The check result is shown as the message of an alert dialog.
        String tip = ((TextView) UiWait.dialog().findViewById(android.R.id.message)).getText().toString();
        // freshGame cleared the kick listener, so it is reported missing. setUp set the login
        // listener, so that one is not.
        assertTrue(tip, tip.contains("setKickListener"));
        assertFalse(tip, tip.contains("setLoginListener"));
    }

    /**
     * The sample's one float icon, shown once logged in (built for this test's game activity).
     */
    private static View floatIcon() throws Exception {
        // The private static instance and its floatView and shown fields are read by reflection.
        // The test fails if the icon is not shown.
        java.lang.reflect.Field instance = com.ralsatec.channel.sample.view.FloatManager.class.getDeclaredField("instance");
        java.lang.reflect.Field view = com.ralsatec.channel.sample.view.FloatManager.class.getDeclaredField("floatView");
        java.lang.reflect.Field shownField = com.ralsatec.channel.sample.view.FloatManager.class.getDeclaredField("shown");
        instance.setAccessible(true);
        view.setAccessible(true);
        shownField.setAccessible(true);
        Object manager = instance.get(null);
        assertTrue((Boolean) shownField.get(manager));
        return (View) view.get(manager);
    }
}
