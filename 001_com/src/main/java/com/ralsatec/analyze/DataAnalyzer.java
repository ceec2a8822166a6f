/*
 * Forwards login, payment, role, network, browser and error events to an analytics object that is
 * created and called only through reflection. init must run first: it stores the application
 * context and server URL, builds the analyzer, and registers two property providers whose proxies
 * rebuild user/role and device/channel parameters each time the library calls them. Every tracking
 * method builds a JSONObject and passes it to trackEvent or trackEventWithProps, which drop the
 * event while the analyzer or the context is null. Shared static state (the last order from
 * trackPayStrike and two pending flags) lets later callbacks fill in missing order data and send
 * result events that were skipped.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.compat.CompatManager;
import com.ralsatec.http.HttpResponse;
import com.ralsatec.listener.IDataEventListener;
import com.ralsatec.utils.DeviceInfo;
import com.ralsatec.utils.PublicParamsUtils;
import com.ralsatec.utils.SdkConstants;
import com.ralsatec.utils.SdkManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyzer {
    /**
     * Passed as the project key to initialDataApi and as the registration key for both dynamic
     * property providers.
     */
    public static final String SDK_KEY = "usdk";
    private static final String TAG = "ralsatec.dau";
    /**
     * Instance returned by the reflective sharedInstance call. It stays null until init runs, or
     * when creation threw, and every registration and tracking method returns early on null.
     */
    private static Object analyzer;
    /**
     * Kept so the methods that take no Context (trackNetStatus, trackAppError, trackApiResponse,
     * trackApiError) and buildCommonParams can still work. It holds the application context rather
     * than the Context passed to init.
     */
    private static Context appContext;
    /**
     * Last order passed to trackPayStrike. buildOrderInfo falls back to it when a caller passes a
     * null order, so later payment events still carry that order's fields.
     */
    private static OrderInfo currentOrder;
    // Set when a login call or order request starts; if still set when the result goes
    // back to the game, the missing channel result event is sent first.
    private static boolean loginPending;
    /**
     * Set by trackOrderResult and cleared by trackPayResult. trackPayCallback checks it to send
     * the u_p_getpaymsg event first when trackPayResult was not called in between.
     */
    private static boolean orderPending;
    /**
     * Read from CompatManager during init and handed to initialDataApi.
     */
    public static String serverUrl;

    /**
     * The order of steps matters: appContext and serverUrl must be set before createAnalyzer uses
     * them. Both property registrations come after, and each returns without effect if
     * createAnalyzer returned null.
     */
    public static void init(Context ctx) {
        Log.d(TAG, "ini");
        appContext = ctx.getApplicationContext();
        serverUrl = CompatManager.getInstance().getServerUrl();
        analyzer = createAnalyzer(ctx, serverUrl, SDK_KEY);
        registerGameProperties(ctx);
        registerSuperProperties(ctx);
    }

    /**
     * Two static reflective calls on the class named in SdkConstants, with a fallback class name:
     * initialDataApi sets up the library, then sharedInstance returns the object used for all
     * later calls. An exception in either step is logged and returns null, so tracking turns into
     * a no-op instead of failing the caller.
     */
    private static Object createAnalyzer(Context ctx, String serverUrl, String projectKey) {
        try {
            ReflectInvoker.invoke(SdkConstants.dataApiClass, SdkConstants.dataApiFallbackClass, "initialDataApi", new Object[]{ctx, serverUrl, projectKey}, Context.class, String.class, String.class);
            return ReflectInvoker.invoke(SdkConstants.dataApiClass, SdkConstants.dataApiFallbackClass, "sharedInstance", new Object[]{ctx.getApplicationContext()}, Context.class);
        } catch (Exception e) {
            Log.e(TAG, "data analyze init failed");
        }
        return null;
    }

    /**
     * Has an effect only after a successful init. It registers a dynamic proxy that implements the
     * library's listener interface and hands each tracked event to the caller's listener as a JSON
     * string.
     */
    public static void registerEventListener(IDataEventListener listener) {
        try {
            Log.d(TAG, "st lsnr");
            if (analyzer == null) {
                return;
            }
            // The interface is resolved through CompatManager from a primary and a fallback class
            // name in SdkConstants, matching how createAnalyzer picks its class.
            Class<?> iface = CompatManager.loadClassOrFallback(SdkConstants.eventListenerClass, SdkConstants.eventListenerFallbackClass);
            // The proxy is defined in the analyzer's class loader, so the listener interface
            // loaded for that library must be visible from that loader.
            Object proxy = Proxy.newProxyInstance(analyzer.getClass().getClassLoader(), new Class<?>[]{iface}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                    try {
                        // The method name is checked before args.length. A no-argument method has
                        // null args, and the short-circuit means those calls never read it. Only a
                        // single JSONObject argument is forwarded, and every other call returns
                        // null.
                        if (listener != null && m.getName().equals("trackEvent") && args.length == 1 && (args[0] instanceof JSONObject)) {
                            listener.trackEvent(args[0].toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            ReflectInvoker.invoke(analyzer, "addEventListener", new Object[]{proxy}, new Class[]{iface});
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The ctx parameter is not used. onAgreeProtocol is called with no arguments, and the call is
     * skipped when the analyzer was not created.
     */
    public static void agreeProtocol(Context ctx) {
        try {
            if (analyzer == null) {
                return;
            }
            ReflectInvoker.invoke(analyzer, "onAgreeProtocol", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to logcat only for names starting with u_l_ or u_p_, the prefixes used by the login
     * and payment events below. When props hold a "reason", it is appended: u_p_getpaymsg with
     * reason "cancel" logs "u_p_getpaymsg/cancel". If reading the reason throws, only the name is
     * logged.
     */
    private static void logEvent(String eventName, JSONObject props) {
        try {
            if (!eventName.startsWith("u_l_") && !eventName.startsWith("u_p_")) {
                return;
            }
            if (props != null && props.has("reason")) {
                Log.d(TAG, eventName + "/" + props.getString("reason"));
            } else {
                Log.d(TAG, eventName);
            }
        } catch (Exception e) {
            Log.d(TAG, eventName);
        }
    }

    /**
     * Logs before the null checks, so events show up in logcat even when no analyzer exists. ctx
     * is only checked for null and is not passed to the library, which receives just the event
     * name.
     */
    public static void trackEvent(Context ctx, String eventName) {
        logEvent(eventName, null);
        if (analyzer == null) {
            return;
        }
        if (ctx == null) {
            Log.d(TAG, "tk...null context");
            return;
        }
        try {
            ReflectInvoker.invoke(analyzer, "track", new Object[]{eventName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guards as trackEvent, but the two-argument track overload receives the properties
     * object, which may be null if a caller passes null.
     */
    public static void trackEventWithProps(Context ctx, String eventName, JSONObject props) {
        logEvent(eventName, props);
        if (analyzer == null) {
            return;
        }
        if (ctx == null) {
            Log.d(TAG, "tk...null context");
            return;
        }
        try {
            ReflectInvoker.invoke(analyzer, "track", new Object[]{eventName, props});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs keys[i] with values[i], and the loop is bounded by keys.length. If values is shorter,
     * the out-of-bounds exception is caught and the event is still sent with the pairs added so
     * far: keys {"a","b"} and values {"x"} send {"a":"x"}. A null keys array is caught the same
     * way and sends an empty object.
     */
    public static void trackEventWithArrays(Context ctx, String eventName, String[] keys, String[] values) {
        JSONObject props = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                props.put(keys[i], values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackEventWithProps(ctx, eventName, props);
    }

    /**
     * The parameter is unused. Every method call on the proxy returns a newly built
     * buildCommonParams result, so the library gets current device and channel values each time it
     * asks rather than a snapshot from init.
     */
    public static void registerSuperProperties(Context unused) {
        try {
            if (analyzer == null) {
                return;
            }
            Class<?> iface = CompatManager.loadClassOrFallback(SdkConstants.superPropertiesClass, SdkConstants.superPropertiesFallbackClass);
            Object proxy = Proxy.newProxyInstance(analyzer.getClass().getClassLoader(), new Class<?>[]{iface}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                    return buildCommonParams();
                }
            });
            // The explicit parameter types are given because the proxy's runtime class would not
            // match the interface type in a reflective method lookup.
            ReflectInvoker.invoke(analyzer, "registerDynamicSuperProperties", new Object[]{SDK_KEY, proxy}, new Class[]{String.class, iface});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as registerSuperProperties, but the proxy answers with buildUserRoleParams. The
     * current user and role are read when the library calls it, so role changes after init are
     * picked up.
     */
    public static void registerGameProperties(Context unused) {
        try {
            if (analyzer == null) {
                return;
            }
            Class<?> iface = CompatManager.loadClassOrFallback(SdkConstants.gamePropertiesClass, SdkConstants.gamePropertiesFallbackClass);
            Object proxy = Proxy.newProxyInstance(analyzer.getClass().getClassLoader(), new Class<?>[]{iface}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                    return buildUserRoleParams();
                }
            });
            ReflectInvoker.invoke(analyzer, "registerGameProperties", new Object[]{SDK_KEY, proxy}, new Class[]{String.class, iface});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields that need a Context are added only when appContext is set; the product, channel and
     * version fields are added either way. An exception stops filling and returns what was put so
     * far instead of failing the library's callback.
     */
    private static JSONObject buildCommonParams() {
        JSONObject props = new JSONObject();
        try {
            if (appContext != null) {
                props.put("$usdk_project_id", PublicParamsUtils.getInstance().getProjectId(appContext));
                props.put("$usdk_device_id", PublicParamsUtils.getInstance().getUsdkDeviceId(appContext));
                props.put("$game_version", PublicParamsUtils.getInstance().getGameVersion(appContext));
                props.put("$cnsdk_device_id", DeviceInfo.getInstance(appContext).getCdid(appContext));
            }
            props.put("$usdk_product_id", PublicParamsUtils.getInstance().getUsdkProductId());
            props.put("$channel_id", PublicParamsUtils.getInstance().getChannelId());
            props.put("$usdk_version", PublicParamsUtils.getInstance().getUsdkVersion());
            props.put("$channel_version", PublicParamsUtils.getInstance().getChannelVersion());
            props.put("$channel_uid", PublicParamsUtils.getInstance().getChannelUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * The keys are the same whether or not a user or role exists: user_id becomes an empty string
     * with no user, and all ten role fields become empty strings when no current role is set.
     */
    private static JSONObject buildUserRoleParams() {
        JSONObject props = new JSONObject();
        try {
            UserInfo user = RalsaTec.getInstance().getUserInfo();
            if (user != null) {
                props.put("user_id", user.getUid());
            } else {
                props.put("user_id", "");
            }
            RoleInfo role = SdkManager.getInstance().getCurrentRole();
            if (role != null) {
                props.put("role_id", role.getRoleId());
                props.put("role_name", role.getRoleName());
                props.put("role_level", role.getRoleLevel());
                props.put("server_id", role.getServerId());
                props.put("server_name", role.getServerName());
                props.put("vip_level", role.getVipLevel());
                props.put("role_balance", role.getRoleBalance());
                props.put("balance_one", role.getBalanceLevelOne());
                props.put("balance_two", role.getBalanceLevelTwo());
                props.put("party_name", role.getPartyName());
            } else {
                props.put("role_id", "");
                props.put("role_name", "");
                props.put("role_level", "");
                props.put("server_id", "");
                props.put("server_name", "");
                props.put("vip_level", "");
                props.put("role_balance", "");
                props.put("balance_one", "");
                props.put("balance_two", "");
                props.put("party_name", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * trackBasicEvent, trackSimpleEvent and trackPlainEvent all just delegate to trackEvent, with
     * no properties.
     */
    public static void trackBasicEvent(Context ctx, String eventName) {
        trackEvent(ctx, eventName);
    }

    public static void trackSimpleEvent(Context ctx, String eventName) {
        trackEvent(ctx, eventName);
    }

    public static void trackPlainEvent(Context ctx, String eventName) {
        trackEvent(ctx, eventName);
    }

    /**
     * A null or empty msg sends the bare event with no properties. Otherwise the event carries
     * {"msg": msg}. trackEventWithMessage below behaves the same.
     */
    public static void trackMessageEvent(Context ctx, String eventName, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                trackEvent(ctx, eventName);
            } else {
                JSONObject props = new JSONObject();
                props.put("msg", msg);
                trackEventWithProps(ctx, eventName, props);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithMessage(Context ctx, String eventName, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                trackEvent(ctx, eventName);
            } else {
                JSONObject props = new JSONObject();
                props.put("msg", msg);
                trackEventWithProps(ctx, eventName, props);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginStrike(Context ctx) {
        trackEvent(ctx, "u_l_strike");
    }

    /**
     * The flag is set before u_l_call is sent, so a result arriving later is treated as pending
     * even if the analyzer was not created.
     */
    public static void markLoginCall(Context ctx) {
        loginPending = true;
        trackEvent(ctx, "u_l_call");
    }

    /**
     * If a login call is still pending, a u_l_getchamsg event with type "2" and the same success
     * and reason is sent first, using the current user, and only then u_l_backlogmsg_to_cp.
     * Example: markLoginCall then trackLoginBackToCp("1","1","ok") sends u_l_call, u_l_getchamsg,
     * u_l_backlogmsg_to_cp.
     */
    public static void trackLoginBackToCp(Context ctx, String loginType, String success, String reason) {
        if (loginPending) {
            loginPending = false;
            trackLoginResult(ctx, null, "2", success, reason);
        }
        try {
            JSONObject props = buildUserInfo(null);
            // login_type holds the channel name from RalsaTec, while type holds the caller's
            // loginType value.
            props.put("login_type", RalsaTec.getInstance().getChannelName());
            props.put("type", loginType);
            props.put("is_success", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_l_backlogmsg_to_cp", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears loginPending whatever the outcome, so a later trackLoginBackToCp does not send a
     * second u_l_getchamsg for the same call.
     */
    public static void trackLoginResult(Context ctx, UserInfo user, String loginType, String success, String reason) {
        loginPending = false;
        try {
            JSONObject props = buildUserInfo(user);
            props.put("login_type", RalsaTec.getInstance().getChannelName());
            props.put("type", loginType);
            props.put("is_success", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_l_getchamsg", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a fixed type "2" with no success or reason fields. A null user falls back to the
     * current user inside buildUserInfo.
     */
    public static void trackLoginCallback(Context ctx, UserInfo user) {
        try {
            JSONObject props = buildUserInfo(user);
            props.put("login_type", RalsaTec.getInstance().getChannelName());
            props.put("type", "2");
            trackEventWithProps(ctx, "u_l_backchamsg_to_us", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike trackLoginResult, this does not touch loginPending.
     */
    public static void trackLoginCheck(Context ctx, UserInfo user, String loginType, String success, String reason) {
        try {
            JSONObject props = buildUserInfo(user);
            props.put("login_type", RalsaTec.getInstance().getChannelName());
            props.put("type", loginType);
            props.put("is_success", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_l_getcheckmsg", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackSwitchAccount(Context ctx) {
        trackEvent(ctx, "u_switch_account");
    }

    public static void trackLogout(Context ctx) {
        trackEvent(ctx, "u_user_login_out");
    }

    public static void trackAccountClose(Context ctx) {
        trackEvent(ctx, "u_user_close_account");
    }

    /**
     * Carries only the current user's is_new and user_name, or an empty object when no user is
     * signed in.
     */
    public static void trackRealNameAuth(Context ctx) {
        try {
            trackEventWithProps(ctx, "u_pop_real_name_authentication", buildUserInfo(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackSubmitAuth(Context ctx) {
        try {
            trackEventWithProps(ctx, "u_submit_authentication", buildUserInfo(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The minor-login outcome is sent with the current user's fields plus is_success and reason.
     */
    public static void trackMinorLoginResult(Context ctx, String success, String reason) {
        try {
            JSONObject props = buildUserInfo(null);
            props.put("is_success", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_minor_login_result", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the order before building the properties. Passing null clears currentOrder, so the
     * fallback in buildOrderInfo also finds null and the event is sent with empty properties.
     */
    public static void trackPayStrike(Context ctx, OrderInfo order) {
        try {
            currentOrder = order;
            trackEventWithProps(ctx, "u_p_strike", buildOrderInfo(order));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null order uses currentOrder from the last trackPayStrike.
     */
    public static void trackPayCall(Context ctx, OrderInfo order) {
        try {
            trackEventWithProps(ctx, "u_p_call", buildOrderInfo(order));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the order pending whatever success holds, so the next trackPayCallback sends
     * u_p_getpaymsg first unless trackPayResult runs in between.
     */
    public static void trackOrderResult(Context ctx, OrderInfo order, String success, String reason) {
        try {
            orderPending = true;
            JSONObject props = buildOrderInfo(order);
            props.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            props.put("result", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_p_getorder", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order fields plus the channel name, with no result or reason.
     */
    public static void trackPaySdkCall(Context ctx, OrderInfo order) {
        try {
            JSONObject props = buildOrderInfo(order);
            props.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            trackEventWithProps(ctx, "u_p_call_sdk", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag before sending, so trackPayCallback does not repeat this event.
     */
    public static void trackPayResult(Context ctx, OrderInfo order, String success, String reason) {
        orderPending = false;
        try {
            JSONObject props = buildOrderInfo(order);
            props.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            props.put("result", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_p_getpaymsg", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After trackOrderResult with no trackPayResult in between, the first callback sends
     * u_p_getpaymsg and then u_p_backpaymsg_tocp with the same success and reason. A second
     * callback sends only u_p_backpaymsg_tocp, since the flag is already cleared.
     */
    public static void trackPayCallback(Context ctx, OrderInfo order, String success, String reason) {
        if (orderPending) {
            orderPending = false;
            trackPayResult(ctx, order, success, reason);
        }
        try {
            JSONObject props = buildOrderInfo(order);
            props.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            props.put("result", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "u_p_backpaymsg_tocp", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the five basic role fields, or empty strings for a null role. Unlike
     * buildUserRoleParams it leaves out VIP, balance and party fields. trackRoleLogin and
     * trackRoleCreated follow the same shape.
     */
    public static void trackRoleLevelUp(Context ctx, RoleInfo role) {
        try {
            JSONObject props = new JSONObject();
            if (role != null) {
                props.put("role_id", role.getRoleId());
                props.put("role_name", role.getRoleName());
                props.put("role_level", role.getRoleLevel());
                props.put("server_id", role.getServerId());
                props.put("server_name", role.getServerName());
            } else {
                props.put("role_id", "");
                props.put("role_name", "");
                props.put("role_level", "");
                props.put("server_id", "");
                props.put("server_name", "");
            }
            trackEventWithProps(ctx, "u_role_level_up_success", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackRoleLogin(Context ctx, RoleInfo role) {
        try {
            JSONObject props = new JSONObject();
            if (role != null) {
                props.put("role_id", role.getRoleId());
                props.put("role_name", role.getRoleName());
                props.put("role_level", role.getRoleLevel());
                props.put("server_id", role.getServerId());
                props.put("server_name", role.getServerName());
            } else {
                props.put("role_id", "");
                props.put("role_name", "");
                props.put("role_level", "");
                props.put("server_id", "");
                props.put("server_name", "");
            }
            trackEventWithProps(ctx, "u_role_login_success", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackRoleCreated(Context ctx, RoleInfo role) {
        try {
            JSONObject props = new JSONObject();
            if (role != null) {
                props.put("role_id", role.getRoleId());
                props.put("role_name", role.getRoleName());
                props.put("role_level", role.getRoleLevel());
                props.put("server_id", role.getServerId());
                props.put("server_name", role.getServerName());
            } else {
                props.put("role_id", "");
                props.put("role_name", "");
                props.put("role_level", "");
                props.put("server_id", "");
                props.put("server_name", "");
            }
            trackEventWithProps(ctx, "u_create_role_success", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single "type" property. trackClickLimit and trackLimitResult below use the same
     * shape under their own event names.
     */
    public static void trackDealResult(Context ctx, String dealType) {
        try {
            JSONObject props = new JSONObject();
            props.put("type", dealType);
            trackEventWithProps(ctx, "u_deal_result", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackClickLimit(Context ctx, String limitType) {
        try {
            JSONObject props = new JSONObject();
            props.put("type", limitType);
            trackEventWithProps(ctx, "u_click_limit", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLimitResult(Context ctx, String resultType) {
        try {
            JSONObject props = new JSONObject();
            props.put("type", resultType);
            trackEventWithProps(ctx, "u_limit_result", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored appContext, so before init the event is dropped at the analyzer check in
     * trackEventWithProps. delay and status are sent as strings, for example delay 120 becomes
     * "120".
     */
    public static void trackNetStatus(String host, long delay, int status, String statusDesc) {
        try {
            JSONObject props = new JSONObject();
            props.put("domain", host);
            props.put("delay", String.valueOf(delay));
            props.put("status", String.valueOf(status));
            props.put("msg", statusDesc);
            trackEventWithProps(appContext, "u_net_status", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses appContext for the same reason as trackNetStatus, so it works from code that has no
     * Context.
     */
    public static void trackAppError(String errMsg) {
        try {
            JSONObject props = new JSONObject();
            props.put("msg", errMsg);
            trackEventWithProps(appContext, "u_app_error", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns before building anything when init has not stored a context. status is put as an int
     * here, whereas trackApiError sends it as a string, and it is -1 when resp is null.
     */
    public static void trackApiResponse(String url, HttpResponse resp, String eventName) {
        try {
            if (appContext == null) {
                return;
            }
            int statusCode = -1;
            if (resp != null) {
                statusCode = resp.getStatusCode();
            }
            JSONObject props = new JSONObject();
            props.put("domain", url);
            props.put("status", statusCode);
            trackEventWithProps(appContext, eventName, props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null resp, status is "-1" and msg stays "net error". With a response, the status code
     * is used and msg comes from the exception's message.
     */
    public static void trackApiError(String url, HttpResponse resp, Exception e) {
        try {
            if (appContext == null) {
                return;
            }
            int statusCode = -1;
            String msg = "net error";
            if (resp != null) {
                statusCode = resp.getStatusCode();
                msg = e.getMessage();
            }
            JSONObject props = new JSONObject();
            props.put("domain", url);
            props.put("status", String.valueOf(statusCode));
            props.put("msg", msg);
            trackEventWithProps(appContext, "u_api_error", props);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Records which web page was opened under web_id.
     */
    public static void trackBrowserEnter(Context ctx, String webId) {
        try {
            JSONObject props = new JSONObject();
            props.put("web_id", webId);
            trackEventWithProps(ctx, "click_enter_browser", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the web_id with the success flag and reason as given by the caller.
     */
    public static void trackBrowserSuccess(Context ctx, String webId, String success, String reason) {
        try {
            JSONObject props = new JSONObject();
            props.put("web_id", webId);
            props.put("is_success", success);
            props.put("reason", reason);
            trackEventWithProps(ctx, "enter_browser_success", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the web_id, the opened URL as enter_url and the button name as button_type.
     */
    public static void trackButtonClick(Context ctx, String webId, String url, String buttonName) {
        try {
            JSONObject props = new JSONObject();
            props.put("web_id", webId);
            props.put("enter_url", url);
            props.put("button_type", buttonName);
            trackEventWithProps(ctx, "button_click", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null user falls back to RalsaTec's current user, and if that is also null the object is
     * returned empty. is_new maps getIsFirstLogin true to "1" and false to "0".
     */
    private static JSONObject buildUserInfo(UserInfo user) throws JSONException {
        JSONObject props = new JSONObject();
        if (user == null) {
            user = RalsaTec.getInstance().getUserInfo();
        }
        if (user != null) {
            props.put("is_new", user.getIsFirstLogin() ? "1" : "0");
            props.put("user_name", user.getUsername());
        }
        return props;
    }

    /**
     * A null order falls back to currentOrder, and with both null the object is returned empty.
     * goods_info is filled from getGoodsDesc, and the CP and SDK order IDs go under cp_order and
     * usdk_order.
     */
    private static JSONObject buildOrderInfo(OrderInfo order) throws JSONException {
        JSONObject props = new JSONObject();
        if (order == null) {
            order = currentOrder;
        }
        if (order != null) {
            props.put("goods_id", order.getGoodsId());
            props.put("goods_name", order.getGoodsName());
            props.put("goods_info", order.getGoodsDesc());
            props.put("cp_order", order.getCpOrderId());
            props.put("usdk_order", order.getSdkOrderId());
            props.put("amount", order.getAmount());
            props.put("count", order.getCount());
            props.put("price", order.getPrice());
        }
        return props;
    }

    /**
     * code is put as an int next to errMsg and sent under u_api_reInit_err.
     */
    public static void trackInitError(Context ctx, int code, String errMsg) {
        try {
            JSONObject props = new JSONObject();
            props.put("code", code);
            props.put("errMsg", errMsg);
            trackEventWithProps(ctx, "u_api_reInit_err", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
