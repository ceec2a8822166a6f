package com.ralsatec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's HTTP server, which can't be had: a small server on 127.0.0.1 that
 * answers each path that HttpRequester sends, from the request and its in-memory state, and
 * serves plain files (agreement and web pages, downloads, with Range). It refuses every
 * activation code, and knows no test account and no paid order unless a caller adds one.
 * The config asset's hu_custom_host points the SDK at PORT.
 */
public class StubSdkServer {
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static StubSdkServer instance;

    private final HttpServer server;
    private volatile String accessKey = newKey();
    private volatile String accessKeyId = newKey();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> testAccounts = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, JSONObject> loginAnswers = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final JSONObject control = new JSONObject();
    private volatile JSONObject notice;
    private volatile JSONObject update;
    private volatile JSONObject payAnswer = new JSONObject();
    private volatile JSONObject initFields = new JSONObject();
    private volatile long fileChunkDelay;
    private final AtomicInteger orderCount = new AtomicInteger();

    private StubSdkServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        files.put("agreement/privacy.html", page("隐私政策"));
        files.put("agreement/user.html", page("用户协议"));
        files.put("agreement/child.html", page("儿童隐私保护指引"));
        files.put("agreement/sdk.html", page("第三方SDK目录"));
        server.start();
    }

    /**
     * The one server of this process, started on first use.
     */
    public static synchronized StubSdkServer start() throws Exception {
        if (instance == null) {
            instance = new StubSdkServer();
        }
        return instance;
    }

    /**
     * Forgets everything that callers added or requests made; the server's own pages stay.
     */
    public synchronized void reset() {
        sessions.clear();
        testAccounts.clear();
        loginAnswers.clear();
        orders.clear();
        pages.clear();
        bindings.clear();
        requests.clear();
        lastParams.clear();
        for (String key : new ArrayList<>(keys(control))) {
            control.remove(key);
        }
        notice = null;
        update = null;
        payAnswer = new JSONObject();
        initFields = new JSONObject();
        fileChunkDelay = 0;
    }

    private static List<String> keys(JSONObject json) {
        List<String> list = new ArrayList<>();
        json.keys().forEachRemaining(list::add);
        return list;
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- what a caller may set ----

    public void addTestAccount(String username) {
        testAccounts.add(username);
    }

    /**
     * Fields that the login answer for this user name gets, such as idStat or a refusing code.
     */
    public void setLoginAnswer(String username, JSONObject fields) {
        loginAnswers.put(username, fields);
    }

    /**
     * Fields that every order answer gets, such as idStat, cIdStat or a refusing code.
     */
    public void setPayAnswer(JSONObject fields) {
        payAnswer = fields;
    }

    /**
     * Fields that the init answer gets, such as a refusing code with its msg or error.
     */
    public void setInitAnswer(JSONObject fields) {
        initFields = fields;
    }

    /**
     * An SDK order for this game order, as the pay path makes it for another of the game's
     * devices (such as its cloud instance); its sdk order id.
     */
    public String addOrder(String cpOrderId) {
        Map<String, String> p = new HashMap<>();
        p.put("cp_order_id", cpOrderId);
        return createOrder(p).optString("sdkOrderId");
    }

    public void markPaid(String sdkOrderId) {
        JSONObject order = orders.get(sdkOrderId);
        if (order != null) {
            put(order, "paid", true);
            put(order, "key", newKey());
        }
    }

    public void setSwitch(String name, JSONObject value) {
        put(control, name, value);
    }

    public void setNotice(int type, String title, String msg) {
        notice = new JSONObject();
        put(notice, "type", type);
        put(notice, "title", title);
        put(notice, "msg", msg);
    }

    public void setUpdate(int type, String msg, String url, int dtype, String md5) {
        update = new JSONObject();
        put(update, "type", type);
        put(update, "msg", msg);
        put(update, "url", url);
        put(update, "dtype", dtype);
        put(update, "md5", md5);
    }

    /**
     * A web page by its id: "url", "uStat" and "bts" as the browser reads them.
     */
    public void addPage(String webId, JSONObject page) {
        pages.put(webId, page);
    }

    public void addFile(String path, byte[] content) {
        files.put(path, content);
    }

    /**
     * Serves files slowly, a 16 KB piece every millis (0, the default, sends each at once).
     */
    public void setFileChunkDelay(long millis) {
        fileChunkDelay = millis;
    }

    public void bindPhone(String account, String phone) {
        bindings.put(account, phone);
    }

    /**
     * A new access key: requests that still carry the old one are answered 1001.
     */
    public void expireKeys() {
        accessKey = newKey();
        accessKeyId = newKey();
    }

    /**
     * A new session token for the user: requests that carry the old one are answered 1002.
     */
    public void expireToken(String uid) {
        sessions.put(uid, newKey());
    }

    /**
     * The SDK order made for the game's order, or null.
     */
    public String sdkOrderIdOf(String cpOrderId) {
        for (Map.Entry<String, JSONObject> entry : orders.entrySet()) {
            if (entry.getValue().optString("cp_order_id").equals(cpOrderId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public JSONObject order(String sdkOrderId) {
        return orders.get(sdkOrderId);
    }

    /**
     * The paths requested so far, in order.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * The parameters of the last request to this path, or null.
     */
    public Map<String, String> params(String path) {
        return lastParams.get(path);
    }

    // ---- serving ----

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                // the SDK's requests are POSTs: a GET is for a file, and an unknown one is 404
                byte[] file = files.get(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    serveFile(exchange, file);
                }
                return;
            }
            Map<String, String> params = parse(readAll(exchange.getRequestBody()));
            params.putAll(parse(exchange.getRequestURI().getRawQuery()));
            requests.add(path);
            lastParams.put(path, params);
            JSONObject answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "init":
                return initAnswer();
            case "refreshKey":
                return ok().put2("ak", accessKey).put2("aki", accessKeyId);
            default:
                break;
        }
        if (!accessKey.equals(p.get("ak"))) {
            return code(1001, "access key invalid");
        }
        String uid = p.get("uid");
        String token = p.get("token");
        if (uid != null && token != null && !"login".equals(path) && sessions.containsKey(uid)
                && !sessions.get(uid).equals(token)) {
            return code(1002, "token invalid");
        }
        switch (path) {
            case "login":
                return login(p);
            case "activate":
                return code(1, "激活码无效");
            case "testAccount":
                return new JSONObject2().put2("test", testAccounts.contains(p.get("username")));
            case "pay":
                return createOrder(p);
            case "checkPay": {
                JSONObject order = orders.get(String.valueOf(p.get("sdk_order_id")));
                if (order == null) {
                    return code(1, "no such order");
                }
                return order.optBoolean("paid") ? ok().put2("key", order.optString("key")) : code(2, "未支付");
            }
            case "verifyPayment": {
                JSONObject order = orders.get(String.valueOf(p.get("sdk_order_id")));
                return order != null && order.optBoolean("paid") ? ok() : code(1, "订单未支付");
            }
            case "notifyPay": {
                JSONObject order = orders.get(String.valueOf(p.get("sdk_order_id")));
                if (order == null || !order.optBoolean("paid") || !order.optString("key").equals(p.get("key"))) {
                    return code(1, "订单未支付");
                }
                put(order, "notified", true);
                return ok();
            }
            case "identify": {
                String name = p.get("real_name");
                String card = p.get("card_no");
                if (name == null || name.trim().isEmpty() || !isIdCard(card)) {
                    return code(1, "身份信息有误");
                }
                return ok().put2("msg", "认证成功");
            }
            case "idCheck":
                return ok().put2("valid", isIdCard(p.get("card_no")));
            case "bindStatus":
                return ok().put2("bound", bindings.containsKey(p.get("account")));
            case "phoneVerify": {
                String bound = bindings.get(p.get("account"));
                return bound != null && bound.equals(p.get("phone")) ? ok() : code(1, "手机号不匹配");
            }
            case "webInfo": {
                JSONObject page = pages.get(String.valueOf(p.get("code")));
                if (page == null) {
                    return code(404, "no such page");
                }
                JSONObject answer = ok();
                for (String key : keys(page)) {
                    put(answer, key, page.opt(key));
                }
                return answer;
            }
            case "params": {
                JSONObject answer = ok();
                for (Map.Entry<String, String> entry : p.entrySet()) {
                    put(answer, entry.getKey(), entry.getValue());
                }
                return answer;
            }
            case "splashEnd":
            case "submitRole":
            case "roleOnline":
            case "event":
            case "custom":
            case "statusFlag":
            case "loginEvent":
            case "accountInfo":
            case "keyCheck":
                return ok();
            default:
                return null;
        }
    }

    private JSONObject initAnswer() {
        if (initFields.optInt("code", 0) != 0) {
            return initFields;
        }
        JSONObject answer = ok().put2("ak", accessKey).put2("aki", accessKeyId).put2("web", BASE)
                .put2("orderListUrl", BASE + "orders");
        JSONObject controls = new JSONObject2().put2("check_order_status", 1);
        for (String key : keys(control)) {
            put(controls, key, control.opt(key));
        }
        put(answer, "control", controls);
        if (notice != null) {
            put(answer, "notice", notice);
        }
        if (update != null) {
            put(answer, "update", update);
        }
        put(answer, "newAgreements", new JSONObject2()
                .put2("priAgrUrl", BASE + "agreement/privacy.html")
                .put2("userAgrUrl", BASE + "agreement/user.html")
                .put2("childAgrUrl", BASE + "agreement/child.html")
                .put2("sdkAgrUrl", BASE + "agreement/sdk.html"));
        return answer;
    }

    private JSONObject login(Map<String, String> p) {
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty()) {
            return code(1, "no user");
        }
        JSONObject extra = loginAnswers.get(String.valueOf(p.get("username")));
        if (extra != null && extra.optInt("code", 0) != 0) {
            return extra;
        }
        String token = newKey();
        sessions.put(uid, token);
        JSONObject answer = ok().put2("token", token);
        if (extra != null) {
            for (String key : keys(extra)) {
                put(answer, key, extra.opt(key));
            }
        }
        return answer;
    }

    private JSONObject createOrder(Map<String, String> p) {
        if (payAnswer.optInt("code", 0) != 0) {
            return payAnswer;
        }
        String sdkOrderId = "SO" + System.currentTimeMillis() + orderCount.incrementAndGet();
        JSONObject order = new JSONObject2().put2("cp_order_id", p.get("cp_order_id")).put2("uid", p.get("uid"))
                .put2("amount", p.get("amount")).put2("paid", false);
        orders.put(sdkOrderId, order);
        JSONObject answer = ok().put2("sdkOrderId", sdkOrderId);
        for (String key : keys(payAnswer)) {
            put(answer, key, payAnswer.opt(key));
        }
        return answer;
    }

    private static boolean isIdCard(String card) {
        return card != null && card.matches("\\d{17}[\\dXx]");
    }

    private void serveFile(HttpExchange exchange, byte[] content) throws Exception {
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (start < content.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (content.length - 1) + "/" + content.length);
                byte[] part = new byte[content.length - start];
                System.arraycopy(content, start, part, 0, part.length);
                sendFile(exchange, 206, "application/octet-stream", part);
                return;
            }
        }
        sendFile(exchange, 200, exchange.getRequestURI().getPath().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", content);
    }

    private void sendFile(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        if (fileChunkDelay <= 0) {
            send(exchange, status, type, body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < body.length; at += 16384) {
                out.write(body, at, Math.min(16384, body.length - at));
                out.flush();
                Thread.sleep(fileChunkDelay);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static JSONObject2 ok() {
        return new JSONObject2().put2("code", 0);
    }

    private static JSONObject2 code(int code, String msg) {
        return new JSONObject2().put2("code", code).put2("msg", msg);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A JSON object whose put returns it without a checked exception.
     */
    private static class JSONObject2 extends JSONObject {
        JSONObject2 put2(String key, Object value) {
            StubSdkServer.put(this, key, value);
            return this;
        }
    }
}
