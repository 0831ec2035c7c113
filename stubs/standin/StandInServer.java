/*
 * Stand-in for the app's servers, which cannot be reached from here: one small local HTTP server
 * that answers what the app asks, computed from each request, in the protocol the app's client
 * code speaks. The tests and the start command run it in the app's JVM; the system property
 * calendar.server=127.0.0.1:PORT then points the app at it (see ApiConfig).
 *
 * Statistics: POST /e/{product}/{key}/{time} carries gzip(Base64url(DES(JSON array))) with the
 * uploader's key; each record is decoded, kept and printed, and the upload acknowledged with
 * {"sc":"SUCCESS"}. GET /received lists the decoded records.
 *
 * A/B configuration: GET /cfg?sid=…&… signed in X-Signature (Base64url of HMAC-SHA256 over
 * "GET\n/cfg\n{query}\n" with the app id). The plans per business id come from ab_config.json;
 * the answer is Base64 of DES(JSON) with the app key, or 401 for a bad signature.
 *
 * Attribution: POST /click?ttk_id=…&channel=…&campaign=…&user_from=… records an ad click for a
 * device, as an ad network would report it; GET /attribution?ttk_id=… answers the device's click
 * (status 1 with its userInfo), or status 0 for a device nobody claims. The buy tracker asks the
 * same and POSTs its events (JSON) to /vrf/event; each is kept as received and acknowledged.
 *
 * Ad configuration: GET /cfg?funid=…&moduleid=… (the ad SDK's config host) answers Base64 of
 * DES(JSON) with the SDK's config key: {"mflag": {moduleid: 1 or 0}, "datas": the module}, the
 * modules from ad_config.json (a module it lacks is offline). GET /time answers the server time.
 *
 * Subscriptions (Alipay host: /ISO19800xx; WeChat host: /api/v1/goods, advance_order,
 * verify_order): the body is Base64(DES(JSON)) and X-Signature is Base64(HMAC-SHA256(method, path,
 * query, plain body)) with that channel's keys; the answer is DES(JSON). Products come from
 * products_ali.json / products_wechat.json beside this file; a pre-order gets a new tran_id; every
 * order state answers unpaid, so no one becomes VIP here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {
    /** The key UploadRequest encrypts the statistics with. */
    private static final String STATISTIC_KEY = "YOUR_KEY";
    /** AbManager's app id (the signing secret) and the key RequestConfig decrypts with. */
    private static final String AB_APP_ID = "YOUR_APP_ID";
    private static final String AB_APP_KEY = "YOUR_APP_KEY";
    /** The key the ad SDK's ResponseUtils decrypts its config with. */
    private static final String AD_CONFIG_KEY = "YOUR_AD_CONFIG_KEY";

    /** The subscription channels' keys, as ApiConfig gives them to the interceptors. */
    private static final String ALIPAY_SIGNING_KEY = "YOUR_ALIPAY_SIGNING_KEY";
    private static final byte[] ALIPAY_DES_KEY = "YOUR_ALI".getBytes(StandardCharsets.UTF_8);
    private static final String WECHAT_SIGNING_KEY = "YOUR_WECHAT_SIGNING_KEY";
    private static final byte[] WECHAT_DES_KEY =
        java.util.Arrays.copyOf(Base64.getDecoder().decode("YOUR/WECHAT/DES/KEY/"), 8);
    private static final String DATA_DIR = "stubs/standin/";

    private final HttpServer server;
    private final List<String> subscribeCalls = new ArrayList<>();
    /** tran_id of each pre-order made here, with its product. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final Map<String, JSONObject> clicks = new HashMap<>();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/e/", this::statistics);
        server.createContext("/received", exchange -> reply(exchange, 200, receivedJson()));
        server.createContext("/cfg", exchange -> {
            if (param(exchange.getRequestURI().getRawQuery(), "funid").isEmpty()) {
                abConfig(exchange);
            } else {
                adConfig(exchange);
            }
        });
        server.createContext("/time", exchange ->
            reply(exchange, 200, "{\"currentTime\":" + System.currentTimeMillis() + "}"));
        server.createContext("/click", this::click);
        server.createContext("/attribution", this::attribution);
        server.createContext("/vrf/event", this::buyEvent);
        for (String path : new String[] {"/ISO1980001", "/ISO1980002", "/ISO1980003", "/ISO1980005", "/ISO1980006"}) {
            server.createContext(path, exchange -> subscribe(exchange, false));
        }
        for (String path : new String[] {"/api/v1/goods", "/api/v1/advance_order", "/api/v1/verify_order"}) {
            server.createContext(path, exchange -> subscribe(exchange, true));
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** HOST:PORT for the calendar.server setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The statistics records and buy-tracker events received so far, each as its JSON text. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private synchronized String receivedJson() {
        return new JSONArray(received).toString();
    }

    private void statistics(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(new GZIPInputStream(exchange.getRequestBody()));
            byte[] encrypted = Base64.getUrlDecoder().decode(new String(body, StandardCharsets.UTF_8).trim());
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(STATISTIC_KEY.getBytes(StandardCharsets.UTF_8))));
            JSONArray records = new JSONArray(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
            synchronized (this) {
                for (int i = 0; i < records.length(); i++) {
                    received.add(records.get(i).toString());
                    System.out.println("stand-in server: statistic " + records.get(i));
                }
            }
            reply(exchange, 200, "{\"sc\":\"SUCCESS\"}");
        } catch (Exception e) {
            reply(exchange, 400, "{\"sc\":\"FAIL\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void abConfig(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AB_APP_ID.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getUrlEncoder().encodeToString(
                mac.doFinal(("GET\n/cfg\n" + query + "\n").getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("X-Signature"))) {
                reply(exchange, 401, "{\"success\":false,\"msg\":\"bad signature\"}");
                return;
            }
            JSONObject plans;
            try (InputStream in = StandInServer.class.getResourceAsStream("ab_config.json")) {
                plans = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
            String[] sids = param(query, "sid").split(",");
            JSONObject datas = new JSONObject();
            for (String sid : sids) {
                JSONObject plan = plans.optJSONObject(sid);
                if (plan != null) {
                    datas.put(sids.length == 1 ? "infos" : "infos_" + sid, plan);
                }
            }
            JSONObject answer = new JSONObject().put("success", true).put("datas", datas);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                Arrays.copyOf(AB_APP_KEY.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            reply(exchange, 200, Base64.getEncoder().encodeToString(
                cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            reply(exchange, 500, "{\"success\":false}");
        }
    }

    private void adConfig(HttpExchange exchange) throws IOException {
        try {
            String moduleId = param(exchange.getRequestURI().getRawQuery(), "moduleid");
            JSONObject modules;
            try (InputStream in = StandInServer.class.getResourceAsStream("ad_config.json")) {
                modules = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
            JSONObject module = modules.optJSONObject(moduleId);
            JSONObject answer = new JSONObject()
                .put("mflag", new JSONObject().put(moduleId, module == null ? 0 : 1))
                .put("datas", module == null ? new JSONObject() : module);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(AD_CONFIG_KEY.getBytes(StandardCharsets.UTF_8))));
            reply(exchange, 200, Base64.getEncoder().encodeToString(
                cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            reply(exchange, 500, "{}");
        }
    }

    private void click(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        try {
            JSONObject userInfo = new JSONObject()
                .put("channel", param(query, "channel"))
                .put("campaign", param(query, "campaign"))
                .put("source", param(query, "source"))
                .put("accountId", param(query, "account_id"))
                .put("userFrom", Integer.parseInt(param(query, "user_from")));
            synchronized (this) {
                clicks.put(param(query, "ttk_id"), userInfo);
            }
            reply(exchange, 200, "{\"status\":1}");
        } catch (Exception e) {
            reply(exchange, 400, "{\"status\":0}");
        }
    }

    private void attribution(HttpExchange exchange) throws IOException {
        JSONObject userInfo;
        synchronized (this) {
            userInfo = clicks.get(param(exchange.getRequestURI().getRawQuery(), "ttk_id"));
        }
        try {
            reply(exchange, 200, userInfo == null
                ? "{\"status\":0,\"msg\":\"no click for this device\"}"
                : new JSONObject().put("status", 1).put("userInfo", userInfo).toString());
        } catch (Exception e) {
            reply(exchange, 500, "{\"status\":0}");
        }
    }

    private void buyEvent(HttpExchange exchange) throws IOException {
        try {
            JSONObject event = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (this) {
                received.add(event.toString());
            }
            reply(exchange, 200, "{\"status\":1}");
        } catch (Exception e) {
            reply(exchange, 400, "{\"status\":0}");
        }
    }

    /** A query parameter's decoded value, "" when absent. */
    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** The subscription requests received so far, each as "path body". */
    public synchronized List<String> subscribeCalls() {
        return new ArrayList<>(subscribeCalls);
    }

    private void subscribe(HttpExchange exchange, boolean wechat) throws IOException {
        byte[] desKey = wechat ? WECHAT_DES_KEY : ALIPAY_DES_KEY;
        String path = exchange.getRequestURI().getRawPath();
        try {
            String body = new String(des(Cipher.DECRYPT_MODE, desKey,
                Base64.getDecoder().decode(readAll(exchange.getRequestBody()))), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            String signed = exchange.getRequestMethod() + "\n" + path + "\n" + (query == null ? "" : query) + "\n" + body;
            if (!hmac(wechat ? WECHAT_SIGNING_KEY : ALIPAY_SIGNING_KEY, signed)
                .equals(exchange.getRequestHeaders().getFirst("X-Signature"))) {
                reply(exchange, 401, "{\"error_code\":401,\"error_message\":\"bad signature\"}");
                return;
            }
            synchronized (this) {
                subscribeCalls.add(path + " " + body);
            }
            System.out.println("stand-in server: " + path + " " + body);
            JSONObject payload = new JSONObject(body);
            JSONObject answer = new JSONObject().put("error_code", 0).put("error_message", "");
            switch (path) {
                case "/ISO1980002":
                    answer.put("data", new JSONArray(readData("products_ali.json")));
                    break;
                case "/api/v1/goods":
                    answer.put("data", new JSONObject().put("goods_list", new JSONArray(readData("products_wechat.json"))));
                    break;
                case "/ISO1980003":
                case "/api/v1/advance_order":
                    preOrder(answer, payload, wechat);
                    break;
                case "/ISO1980005":
                    // known and unpaid: pre-order (0); unknown: failed (2)
                    answer.put("data", new JSONObject().put("tran_state", orders.containsKey(payload.optString("tran_id")) ? 0 : 2));
                    break;
                case "/api/v1/verify_order":
                    answer.put("data", new JSONObject().put("pay_success", false));
                    if (!orders.containsKey(payload.optString("tran_id"))) answer.put("error_code", 2001).put("error_message", "no such order");
                    break;
                case "/ISO1980001":
                    // no order of this device was ever paid
                    answer.put("data", new JSONArray());
                    break;
                default:
                    // ISO1980006: status / cancel of an auto-renewal; none is running here
                    answer.put("data", false);
            }
            byte[] out = des(Cipher.ENCRYPT_MODE, desKey, answer.toString().getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        } catch (Exception e) {
            reply(exchange, 400, "{\"error_code\":400,\"error_message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** A pre-order for a listed product (and, on WeChat, its listed price); else error 1001. */
    private void preOrder(JSONObject answer, JSONObject payload, boolean wechat) throws Exception {
        String product = payload.optString(wechat ? "product_code" : "product_id");
        JSONArray list = new JSONArray(readData(wechat ? "products_wechat.json" : "products_ali.json"));
        JSONObject found = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (product.equals(p.optString(wechat ? "code" : "product_id"))
                && (!wechat || p.optLong("price") == payload.optLong("amount"))) {
                found = p;
            }
        }
        if (found == null) {
            answer.put("error_code", 1001).put("error_message", "no such product");
            return;
        }
        String tranId = UUID.randomUUID().toString().replace("-", "");
        orders.put(tranId, product);
        JSONObject data = new JSONObject().put("tran_id", tranId);
        if (wechat) {
            String nonce = UUID.randomUUID().toString().substring(0, 16);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            data.put("provider_tran_id", "wx" + tranId).put("provider_wechat", new JSONObject()
                .put("app_id", "YOUR_WECHAT_APP_ID").put("noncestr", nonce).put("timestamp", time)
                .put("sign", hmac(WECHAT_SIGNING_KEY, "wx" + tranId + nonce + time)));
        } else {
            data.put("res_params", "alipays://platformapi/startapp?appId=20000067&tran_id=" + tranId);
        }
        answer.put("data", data);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(data);
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String readData(String name) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(DATA_DIR + name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
