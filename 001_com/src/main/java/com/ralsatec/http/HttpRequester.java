/*
 * Every request method builds a Params from common, adds its own fields and hands a path to post.
 * post passes an UrlChecker to HostManager.selectUrl. For each base URL it is given, the checker
 * sends a POST to that base URL plus the path, with that URL's headers, and records the outcome
 * with DataAnalyzer. The checker returns true when a response came back and false when the request
 * threw. The only shared state is the HostManager, held for this requester's life.
 */
package com.ralsatec.http;

import android.content.Context;

import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.PublicParamsUtils;
import com.ralsatec.utils.SdkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK server's requests: each is a form POST to a path under the server's base URL, with the
 * SDK's common parameters and the keys from init. A request that gets no answer gives a failed
 * response, never null.
 */
class HttpRequester {
    /**
     * All requests go through this one HostManager, and getHostUrls exposes its URL list.
     */
    private final HostManager hostManager = new HostManager();

    List<String> getHostUrls() {
        return hostManager.getUrls();
    }

    /**
     * Built fresh on every call, so the access key and key id are whatever SdkManager holds at
     * that moment.
     */
    private Params common(Context context) {
        PublicParamsUtils common = PublicParamsUtils.getInstance();
        return new Params()
                .put("project_id", common.getProjectId(context))
                .put("usdk_device_id", common.getUsdkDeviceId(context))
                .put("game_version", common.getGameVersion(context))
                .put("usdk_product_id", common.getUsdkProductId())
                .put("channel_id", common.getChannelId())
                .put("usdk_version", common.getUsdkVersion())
                .put("channel_version", common.getChannelVersion())
                .put("channel_uid", common.getChannelUid())
                .put("ak", SdkManager.getInstance().getAccessKey())
                .put("aki", SdkManager.getInstance().getAccessKeyId());
    }

    private HttpResponse post(final String path, final Params params) {
        // One-element arrays let the anonymous checker pass its response and exception back out,
        // since a local it captures must be effectively final.
        final HttpResponse[] result = new HttpResponse[1];
        final Exception[] error = new Exception[1];
        hostManager.selectUrl(new HostManager.UrlChecker() {
            @Override
            public boolean check(String baseUrl, Map<String, List<String>> headerMap) {
                // A slash is added only when missing: base "x/api" with path "init" gives
                // "x/api/init", and "x/api/" gives the same.
                String url = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + path;
                try {
                    // Connect and read use the same timeout, and the header map HostManager
                    // supplies for this base URL goes out with the request.
                    result[0] = new HttpRequest.Builder().setUrl(url).setMethod("POST")
                            .setConnectTimeout(HttpRequest.DEFAULT_TIMEOUT).setReadTimeout(HttpRequest.DEFAULT_TIMEOUT)
                            .setParams(params).setHeaders(new Headers.HeadersBuilder().addHeaders(headerMap).build())
                            .build().execute();
                    DataAnalyzer.trackApiResponse(url, result[0], path);
                    return true;
                } catch (Exception e) {
                    // Only the latest exception is kept; an earlier one is overwritten if the
                    // checker runs again.
                    error[0] = e;
                    DataAnalyzer.trackApiError(url, null, e);
                    return false;
                }
            }
        }, false);
        // A stored response wins, even if an earlier attempt failed.
        if (result[0] != null) {
            return result[0];
        }
        // With no response, the message is the last exception's, where a null message becomes
        // "null", or "no server" when the checker never ran.
        return HttpResponse.failed(error[0] != null ? String.valueOf(error[0].getMessage()) : "no server");
    }

    private Params user(Context context, UserInfo userInfo) {
        return common(context).put("uid", userInfo.getUid()).put("username", userInfo.getUsername())
                .put("token", userInfo.getToken());
    }

    private Params role(Params params, RoleInfo roleInfo) {
        // A null roleInfo leaves params without role fields; otherwise the six role fields go into
        // the same Params, which is returned for chaining.
        if (roleInfo != null) {
            params.put("role_id", roleInfo.getRoleId()).put("role_name", roleInfo.getRoleName())
                    .put("role_level", roleInfo.getRoleLevel()).put("server_id", roleInfo.getServerId())
                    .put("server_name", roleInfo.getServerName()).put("vip_level", roleInfo.getVipLevel());
        }
        return params;
    }

    HttpResponse requestInit(Context context) {
        return post("init", common(context));
    }

    HttpResponse requestRefreshKey(Context context) {
        return post("refreshKey", common(context));
    }

    HttpResponse requestSplashEnd(Context context) {
        return post("splashEnd", common(context));
    }

    HttpResponse requestLogin(Context context, UserInfo userInfo, String token) {
        // channel_token comes from the token argument, not from userInfo.getChannelToken.
        return post("login", user(context, userInfo).put("channel_token", token));
    }

    HttpResponse requestActivate(Context context, String code) {
        return post("activate", common(context).put("code", code));
    }

    HttpResponse requestTestAccount(Context context, String userName) {
        return post("testAccount", common(context).put("username", userName));
    }

    HttpResponse requestSubmitRole(Context context, String uid, String username, String token, RoleInfo roleInfo, int type) {
        // uid, username and token are taken directly, not from a UserInfo, and type is sent as
        // given.
        return post("submitRole", role(common(context).put("uid", uid).put("username", username)
                .put("token", token).put("type", type), roleInfo));
    }

    HttpResponse requestRoleOnline(Context context, RoleInfo roleInfo) {
        return post("roleOnline", role(common(context), roleInfo));
    }

    HttpResponse requestPay(Context context, OrderInfo orderInfo, RoleInfo roleInfo, String extra) {
        UserInfo userInfo = SdkManager.getInstance().getCurrentUser();
        // With no current user, the order carries only the common and role fields, without uid,
        // username or token.
        Params params = userInfo == null ? common(context) : user(context, userInfo);
        return post("pay", role(params, roleInfo).put("cp_order_id", orderInfo.getCpOrderId())
                .put("goods_id", orderInfo.getGoodsId()).put("goods_name", orderInfo.getGoodsName())
                .put("amount", orderInfo.getAmount()).put("count", orderInfo.getCount())
                .put("currency", orderInfo.getCurrency()).put("extra", extra));
    }

    HttpResponse requestPayment(Context context, String orderId) {
        // verifyPayment, checkPay and notifyPay all identify the order by sdk_order_id.
        return post("verifyPayment", common(context).put("sdk_order_id", orderId));
    }

    HttpResponse requestCheckPay(Context context, String orderId) {
        return post("checkPay", common(context).put("sdk_order_id", orderId));
    }

    HttpResponse requestNotify(Context context, String orderId, String key) {
        return post("notifyPay", common(context).put("sdk_order_id", orderId).put("key", key));
    }

    HttpResponse requestReportEvent(Context context, String event) {
        return post("event", common(context).put("event", event));
    }

    HttpResponse requestCustomReport(Context context, String key, String value) {
        return post("custom", common(context).put("key", key).put("value", value));
    }

    HttpResponse requestStatusFlag(Context context, String flag) {
        return post("statusFlag", common(context).put("flag", flag));
    }

    HttpResponse requestLoginEvent(Context context, String flag) {
        return post("loginEvent", common(context).put("flag", flag));
    }

    HttpResponse requestAccountInfo(Context context, Object model) {
        return post("accountInfo", common(context).put("model", model));
    }

    HttpResponse requestBindStatus(Context context, String account) {
        return post("bindStatus", common(context).put("account", account));
    }

    HttpResponse requestPhoneVerify(Context context, String account, String phone, String code) {
        return post("phoneVerify", common(context).put("account", account).put("phone", phone).put("code", code));
    }

    HttpResponse requestIdCheck(Context context, String cardNo) {
        return post("idCheck", common(context).put("card_no", cardNo));
    }

    HttpResponse requestIdentify(Context context, String realName, String cardNo) {
        return post("identify", common(context).put("real_name", realName).put("card_no", cardNo));
    }

    HttpResponse requestKeyCheck(Context context, String keyValue) {
        return post("keyCheck", common(context).put("key_value", keyValue));
    }

    HttpResponse requestWebInfo(Context context, String code) {
        return post("webInfo", common(context).put("code", code));
    }

    HttpResponse requestParams(Context context, HashMap<String, Object> map) {
        Params params = common(context);
        // The map's entries are added after the common fields; a null map throws
        // NullPointerException here.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return post("params", params);
    }
}
