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

    private final HttpServer server;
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
