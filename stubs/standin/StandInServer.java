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
 *
 * Weather: POST /ISO1910005 as DesRequestInterceptor sends it (signature checked, body Base64 of
 * DES(JSON {longitude, latitude, type})); the answer is DES(JSON) in raw bytes, as WeatherRepository
 * decrypts it. type 1: realtime, 48 hours, minutely, alerts; type 2: 15 days with air quality,
 * astro and life indices. Every value is computed from the place (climate by latitude, a seed from
 * the coordinates) and the date in China Standard Time; the city is the nearest of cities.json.
 *
 * Almanac: POST /ISO1910001 (scope: days_count days from start_date, filtered by dos/donts) and
 * /ISO1910002 (the detail of query_date), same transport; yi/ji, clash, stems and branches, gods
 * and the twelve double hours computed with the lunar library (cn.6tail lunar).
 *
 * IP location: GET / (the IP-location hosts) answers {city_name, lon, lat}, a city of cities.json
 * picked from the request's remote address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

import org.json.JSONArray;
import org.json.JSONException;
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
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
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
    /** DesRequestInterceptor's signing key and its Base64 encryption key (first 8 bytes). */
    private static final String DES_SIGNING_KEY = "YOUR_DES_SIGNING_KEY";
    private static final String DES_ENCRYPTION_KEY = "YOUR_DES_ENCRYPTION_KEY";
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final String[] SKYCONS = {"CLEAR_DAY", "PARTLY_CLOUDY_DAY", "CLOUDY", "LIGHT_RAIN",
        "MODERATE_RAIN", "HEAVY_RAIN", "STORM_RAIN", "FOG", "LIGHT_HAZE", "WIND"};
    private static final String[] LEVELS = {"最弱", "弱", "中等", "强", "很强"};

    private final HttpServer server;
    private final List<String> subscribeCalls = new ArrayList<>();
    /** tran_id of each pre-order made here, with its product. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();
    /**
     * The clicks, orders, received records and subscription calls live only in this object's
     * memory, so a newly constructed server starts with none of them.
     */
    private final Map<String, JSONObject> clicks = new HashMap<>();

    public StandInServer(int port) throws IOException {
        // It binds to the loopback address only, so just processes on this machine can reach it.
        // Port 0 lets the system choose a free port, which port() and address() then report.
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
        // The time comes from this machine's clock, in milliseconds.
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
        server.createContext("/ISO1910005", this::weather);
        server.createContext("/ISO1910001", this::almanacScope);
        server.createContext("/ISO1910002", this::almanacData);
        server.createContext("/", this::ipLocation);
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

    /** What a forecast-host endpoint answers for the decrypted request. */
    private interface Answer {
        JSONObject data(JSONObject request) throws Exception;
    }

    private void weather(HttpExchange exchange) throws IOException {
        forecastHost(exchange, request -> {
            double lon = request.getDouble("longitude");
            double lat = request.getDouble("latitude");
            return new JSONObject().put("longitude", lon).put("latitude", lat)
                .put("city", nearestCity(lon, lat))
                .put("result", request.getInt("type") == 2 ? daily(lon, lat) : hourly(lon, lat));
        });
    }

    /** The forecast host's transport: signature checked, request and answer DES as DesRequestInterceptor does. */
    private void forecastHost(HttpExchange exchange, Answer answer) throws IOException {
        try {
            String cipherText = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(
                Arrays.copyOf(Base64.getUrlDecoder().decode(DES_ENCRYPTION_KEY), 8), "DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())),
                StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(DES_SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signed = "POST\n" + exchange.getRequestURI().getRawPath() + "\n"
                + exchange.getRequestURI().getRawQuery() + "\n" + plain;
            if (!Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)))
                .equals(exchange.getRequestHeaders().getFirst("X-Signature"))) {
                reply(exchange, 401, "{\"error_code\":401,\"error_message\":\"bad signature\"}");
                return;
            }
            byte[] data = new JSONObject().put("data", answer.data(new JSONObject(plain))).put("error_code", 0)
                .put("error_message", "ok").toString().getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = cipher.doFinal(data);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            reply(exchange, 400, "{\"error_code\":400,\"error_message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** ISO1910001: days_count days from start_date, those whose yi/ji hold the asked dos/donts. */
    private void almanacScope(HttpExchange exchange) throws IOException {
        forecastHost(exchange, request -> {
            LocalDate start = LocalDate.parse(request.getString("start_date"));
            String dos = request.optString("dos", "");
            String donts = request.optString("donts", "");
            int from = request.optInt("start_id", 0);
            int size = request.optInt("size", request.optInt("days_count", 1));
            JSONArray days = new JSONArray();
            int index = from;
            for (; index < from + request.optInt("days_count", 1) && days.length() < size; index++) {
                Lunar lunar = solar(start.plusDays(index)).getLunar();
                if ((dos.isEmpty() || lunar.getDayYi().contains(dos)) && (donts.isEmpty() || lunar.getDayJi().contains(donts))) {
                    days.put(new JSONObject().put("index", index).put("solar_calendar", start.plusDays(index).toString())
                        .put("lunar_calendar", lunarDate(lunar)).put("gan_zhis", ganZhis(lunar))
                        .put("day_of_week", start.plusDays(index).getDayOfWeek().getValue())
                        .put("duty_god", lunar.getDayTianShen()).put("twelve_god", lunar.getZhiXing())
                        .put("te_constellation", lunar.getXiu() + lunar.getZheng() + lunar.getAnimal()));
                }
            }
            return new JSONObject().put("next_cursor", index).put("conform_count", days.length())
                .put("almanac_simplifys", days);
        });
    }

    /** ISO1910002: the almanac of query_date, through the lunar library. */
    private void almanacData(HttpExchange exchange) throws IOException {
        forecastHost(exchange, request -> {
            LocalDate date = LocalDate.parse(request.getString("query_date"));
            Lunar lunar = solar(date).getLunar();
            JSONArray periods = new JSONArray();
            for (LunarTime time : lunar.getTimes().subList(0, 12)) {
                periods.put(new JSONObject().put("period", String.valueOf(time.getZhiIndex() + 1))
                    .put("is_auspicious", "吉".equals(time.getTianShenLuck()) ? 1 : 3)
                    .put("dos", String.join(" ", time.getYi())).put("donts", String.join(" ", time.getJi())));
            }
            JSONObject detail = new JSONObject().put("solar_calendar", date.toString())
                .put("lunar_calendar", lunarDate(lunar)).put("day_of_week", date.getDayOfWeek().getValue())
                .put("week_of_year", date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR))
                .put("gan_zhis", ganZhis(lunar)).put("zodiac", lunar.getYearShengXiao())
                .put("constellation", lunar.getSolar().getXingZuo() + "座")
                .put("dos", String.join(" ", lunar.getDayYi())).put("donts", String.join(" ", lunar.getDayJi()))
                .put("auspicious_god_dos", String.join(" ", lunar.getDayJiShen()))
                .put("evil_god_donts", String.join(" ", lunar.getDayXiongSha()))
                .put("peng_god_donts", lunar.getPengZuGan() + " " + lunar.getPengZuZhi())
                .put("provoke_influence", "冲" + lunar.getDayChongDesc() + " 煞" + lunar.getDaySha())
                .put("five_elements", lunar.getDayNaYin())
                .put("whb_god", "喜神：" + lunar.getDayPositionXiDesc() + " 财神：" + lunar.getDayPositionCaiDesc()
                    + " 福神：" + lunar.getDayPositionFuDesc())
                .put("duty_god", lunar.getDayTianShen()).put("twelve_god", lunar.getZhiXing())
                .put("fetus_god", lunar.getDayPositionTai())
                .put("te_constellation", lunar.getXiu() + lunar.getZheng() + lunar.getAnimal())
                .put("periods", periods);
            return new JSONObject().put("almanac_detail", detail);
        });
    }

    private static Solar solar(LocalDate date) {
        return Solar.fromYmd(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    private static String lunarDate(Lunar lunar) {
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    private static String ganZhis(Lunar lunar) {
        return lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日";
    }

    /** A number in [0, 1) fixed by the place and the given key (a date or an hour). */
    private static double noise(double lon, double lat, String key) {
        // Every weather value is drawn from this hash of the rounded place and a key, not from any
        // measurement. The same place, date and hour therefore always give the same numbers,
        // however often they are asked for.
        long h = (Math.round(lon * 100) * 31 + Math.round(lat * 100)) * 1_000_003L + key.hashCode();
        h ^= (h >>> 33);
        h *= 0xff51afd7ed558ccdL;
        h ^= (h >>> 33);
        return (h >>> 11) / (double) (1L << 53);
    }

    /** The day's mean temperature: warmer to the south, a summer peak in mid July. */
    private static double meanTemperature(double lat, LocalDate date) {
        double annual = 26 - 0.55 * Math.max(0, lat - 18);
        double amplitude = 4 + 0.5 * Math.max(0, lat - 18);
        // This is a climate model, not observed data. For example, at latitude 40 on day 15 of the
        // year, annual = 26 - 0.55 * 22 = 13.9 and amplitude = 4 + 0.5 * 22 = 15. The cosine term
        // is 1, so the mean is -1.1, plus a noise term within ±2.
        return annual - amplitude * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0)
            + 4 * (noise(lat, lat, date.toString()) - 0.5);
    }

    private static String skycon(double lon, double lat, String key) {
        return SKYCONS[(int) (noise(lon, lat, key + "sky") * SKYCONS.length)];
    }

    private static int aqi(double lon, double lat, String key) {
        return 20 + (int) (noise(lon, lat, key + "aqi") * 160);
    }

    private static JSONObject hourly(double lon, double lat) throws JSONException {
        ZonedDateTime now = ZonedDateTime.now(CHINA).withMinute(0).withSecond(0).withNano(0);
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmxxx");
        JSONArray temperature = new JSONArray(), skycon = new JSONArray(), humidity = new JSONArray(),
            wind = new JSONArray(), precipitation = new JSONArray(), aqi = new JSONArray(), pm25 = new JSONArray(),
            apparent = new JSONArray(), cloudrate = new JSONArray(), dswrf = new JSONArray(),
            pressure = new JSONArray(), visibility = new JSONArray();
        for (int i = 0; i < 48; i++) {
            ZonedDateTime at = now.plusHours(i);
            String time = iso.format(at);
            double t = hourTemperature(lat, at);
            // The sky is keyed by the date alone, so all hours of one day share one skycon, and
            // with it the same humidity, cloud rate, rain and visibility.
            String sky = skycon(lon, lat, at.toLocalDate().toString());
            temperature.put(point(time, t));
            apparent.put(point(time, t - 1));
            skycon.put(new JSONObject().put("datetime", time).put("value", sky));
            humidity.put(point(time, humidity(sky)));
            cloudrate.put(point(time, sky.startsWith("CLEAR") ? 0.1 : 0.8));
            dswrf.put(point(time, Math.max(0, 600 * Math.sin(Math.PI * (at.getHour() - 6) / 12))));
            pressure.put(point(time, 101325 - 8 * Math.max(0, lat)));
            visibility.put(point(time, sky.equals("FOG") ? 1.5 : 20));
            wind.put(new JSONObject().put("datetime", time).put("direction", noise(lon, lat, time) * 360)
                .put("speed", 3 + noise(lat, lon, time) * 20));
            precipitation.put(new JSONObject().put("datetime", time).put("probability", rainProbability(sky))
                .put("value", rain(sky)));
            int index = aqi(lon, lat, at.toLocalDate().toString());
            aqi.put(new JSONObject().put("datetime", time).put("value", new JSONObject().put("chn", index).put("usa", index + 10)));
            pm25.put(new JSONObject().put("datetime", time).put("value", index / 2));
        }
        LocalDate today = now.toLocalDate();
        String sky = skycon(lon, lat, today.toString());
        double t = hourTemperature(lat, now);
        int index = aqi(lon, lat, today.toString());
        JSONObject realtime = new JSONObject().put("status", "ok").put("temperature", t)
            .put("apparent_temperature", t - 1).put("humidity", humidity(sky)).put("skycon", sky)
            .put("cloudrate", sky.startsWith("CLEAR") ? 0.1 : 0.8).put("dswrf", 300.0).put("visibility", sky.equals("FOG") ? 1.5 : 20)
            .put("pressure", 101325 - 8 * Math.max(0, lat))
            .put("wind", new JSONObject().put("direction", noise(lon, lat, "wind") * 360).put("speed", 3 + noise(lat, lon, "wind") * 20))
            .put("precipitation", new JSONObject()
                .put("local", new JSONObject().put("status", "ok").put("datasource", "radar").put("intensity", rain(sky)))
                .put("nearest", new JSONObject().put("status", "ok").put("distance", 10000.0).put("intensity", rain(sky))))
            .put("air_quality", new JSONObject().put("pm25", index / 2).put("pm10", index * 3 / 4).put("o3", 60)
                .put("so2", 5 + index / 20).put("no2", 20).put("co", 0.6)
                .put("aqi", new JSONObject().put("chn", index).put("usa", index + 10))
                .put("description", new JSONObject().put("chn", airLevel(index)).put("usa", airLevel(index))))
            .put("life_index", new JSONObject()
                .put("ultraviolet", new JSONObject().put("index", uv(sky)).put("desc", LEVELS[(int) Math.min(4, uv(sky) / 2.5)]))
                .put("comfort", new JSONObject().put("index", comfortIndex(t)).put("desc", comfortText(t))));
        JSONArray content = new JSONArray();
        // Only two alerts can ever appear. A rain alert is issued when today's sky is HEAVY_RAIN
        // or STORM_RAIN, and a heat alert when the current hour's temperature is 35 or more.
        if (sky.equals("HEAVY_RAIN") || sky.equals("STORM_RAIN")) {
            content.put(alert(lon, lat, today, "暴雨蓝色预警", "预计未来24小时内将出现大到暴雨，请注意防范。", "1101"));
        }
        if (t >= 35) {
            content.put(alert(lon, lat, today, "高温黄色预警", "预计今天最高气温将达35℃以上，请注意防暑降温。", "0702"));
        }
        JSONObject hourly = new JSONObject().put("status", "ok").put("description", weatherText(sky))
            .put("temperature", temperature).put("apparent_temperature", apparent).put("skycon", skycon)
            .put("humidity", humidity).put("cloudrate", cloudrate).put("dswrf", dswrf).put("pressure", pressure)
            .put("visibility", visibility).put("wind", wind).put("precipitation", precipitation)
            .put("air_quality", new JSONObject().put("aqi", aqi).put("pm25", pm25));
        JSONArray none = new JSONArray();
        // The two-hour precipitation is the current rain value repeated 120 times, so the curve is
        // flat. The same array fills both precipitation and precipitation_2h, and the
        // probabilities are always zero.
        for (int i = 0; i < 120; i++) {
            none.put(rain(sky));
        }
        JSONObject minutely = new JSONObject().put("status", "ok").put("datasource", "radar")
            .put("description", weatherText(sky)).put("precipitation", none).put("precipitation_2h", none)
            .put("probability", new JSONArray().put(0.0).put(0.0).put(0.0).put(0.0));
        return new JSONObject().put("primary", 0).put("forecast_keypoint", weatherText(sky))
            .put("realtime", realtime).put("hourly", hourly).put("minutely", minutely)
            .put("alert", new JSONObject().put("status", "ok").put("content", content)
                .put("adcodes", new JSONArray().put(new JSONObject().put("adcode", 100000).put("name", "中国"))));
    }

    private static JSONObject daily(double lon, double lat) throws JSONException {
        LocalDate today = LocalDate.now(CHINA);
        Map<String, JSONArray> lists = new HashMap<>();
        String[] names = {"temperature", "temperature_08h_20h", "temperature_20h_32h", "skycon", "skycon_08h_20h",
            "skycon_20h_32h", "precipitation", "precipitation_08h_20h", "precipitation_20h_32h", "wind", "wind_08h_20h",
            "wind_20h_32h", "humidity", "cloudrate", "pressure", "visibility", "dswrf", "astro", "aqi", "pm25",
            "carWashing", "coldRisk", "comfort", "dressing", "ultraviolet"};
        for (String name : names) {
            lists.put(name, new JSONArray());
        }
        for (int i = 0; i < 15; i++) {
            LocalDate day = today.plusDays(i);
            String date = day + "T00:00+08:00";
            double mean = meanTemperature(lat, day);
            String sky = skycon(lon, lat, day.toString());
            JSONObject range = new JSONObject().put("date", date).put("avg", mean).put("max", mean + 5).put("min", mean - 5);
            for (String name : new String[] {"temperature", "temperature_08h_20h", "temperature_20h_32h"}) {
                // The whole-day and both half-day lists hold the same object, so the day and night
                // parts of a forecast never differ. Precipitation and wind below are shared across
                // their three lists in the same way.
                lists.get(name).put(range);
            }
            for (String name : new String[] {"skycon", "skycon_08h_20h", "skycon_20h_32h"}) {
                lists.get(name).put(new JSONObject().put("date", date).put("value", sky));
            }
            JSONObject rain = new JSONObject().put("date", date).put("avg", rain(sky)).put("max", rain(sky) * 2)
                .put("min", 0.0).put("probability", rainProbability(sky));
            for (String name : new String[] {"precipitation", "precipitation_08h_20h", "precipitation_20h_32h"}) {
                lists.get(name).put(rain);
            }
            double speed = 3 + noise(lat, lon, date) * 20;
            double direction = noise(lon, lat, date) * 360;
            JSONObject w = new JSONObject().put("direction", direction).put("speed", speed);
            JSONObject wind = new JSONObject().put("date", date).put("avg", w).put("max", w).put("min", w);
            for (String name : new String[] {"wind", "wind_08h_20h", "wind_20h_32h"}) {
                lists.get(name).put(wind);
            }
            lists.get("humidity").put(range(date, humidity(sky)));
            lists.get("cloudrate").put(range(date, sky.startsWith("CLEAR") ? 0.1 : 0.8));
            lists.get("pressure").put(range(date, 101325 - 8 * Math.max(0, lat)));
            lists.get("visibility").put(range(date, sky.equals("FOG") ? 1.5 : 20));
            lists.get("dswrf").put(range(date, 200));
            // Sunrise is a rough cosine around 06:00 and sunset mirrors it as 1470 minus sunrise.
            // For example, on day 172 at latitude 45, sunrise = 360 - 60 = 300, giving 05:00, and
            // sunset = 1170, giving 19:30.
            int sunrise = 6 * 60 - (int) (60 * Math.cos(2 * Math.PI * (day.getDayOfYear() - 172) / 365.0) * (lat / 45));
            lists.get("astro").put(new JSONObject().put("date", date)
                .put("sunrise", new JSONObject().put("time", String.format("%02d:%02d", sunrise / 60, sunrise % 60)))
                .put("sunset", new JSONObject().put("time", String.format("%02d:%02d", (1470 - sunrise) / 60, (1470 - sunrise) % 60))));
            int index = aqi(lon, lat, day.toString());
            JSONObject chn = new JSONObject().put("chn", index).put("usa", index + 10);
            lists.get("aqi").put(new JSONObject().put("date", date).put("avg", chn).put("max", chn).put("min", chn));
            lists.get("pm25").put(new JSONObject().put("date", date).put("avg", index / 2).put("max", index / 2).put("min", index / 2));
            boolean wet = rain(sky) > 0;
            lists.get("carWashing").put(life(date, wet ? "4" : "1", wet ? "不宜" : "适宜"));
            lists.get("coldRisk").put(life(date, mean < 10 ? "3" : "1", mean < 10 ? "易发" : "少发"));
            lists.get("comfort").put(life(date, String.valueOf(comfortIndex(mean)), comfortText(mean)));
            lists.get("dressing").put(life(date, mean < 10 ? "7" : mean < 20 ? "5" : "2", mean < 10 ? "寒冷" : mean < 20 ? "舒适" : "炎热"));
            lists.get("ultraviolet").put(life(date, String.valueOf((int) Math.min(5, uv(sky) / 2 + 1)), LEVELS[(int) Math.min(4, uv(sky) / 2.5)]));
        }
        JSONObject result = new JSONObject().put("status", "ok")
            .put("air_quality", new JSONObject().put("aqi", lists.remove("aqi")).put("pm25", lists.remove("pm25")))
            .put("life_index", new JSONObject().put("carWashing", lists.remove("carWashing"))
                .put("coldRisk", lists.remove("coldRisk")).put("comfort", lists.remove("comfort"))
                .put("dressing", lists.remove("dressing")).put("ultraviolet", lists.remove("ultraviolet")));
        for (Map.Entry<String, JSONArray> entry : lists.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static double hourTemperature(double lat, ZonedDateTime at) {
        return Math.round((meanTemperature(lat, at.toLocalDate())
            - 5 * Math.cos(2 * Math.PI * (at.getHour() - 3) / 24.0)) * 10) / 10.0;
    }

    private static JSONObject point(String time, double value) throws JSONException {
        return new JSONObject().put("datetime", time).put("value", value);
    }

    private static JSONObject range(String date, double value) throws JSONException {
        return new JSONObject().put("date", date).put("avg", value).put("max", value).put("min", value);
    }

    private static JSONObject life(String date, String index, String desc) throws JSONException {
        return new JSONObject().put("date", date).put("index", index).put("desc", desc);
    }

    private static JSONObject alert(double lon, double lat, LocalDate day, String title, String text, String code) throws JSONException {
        return new JSONObject().put("alertId", code + day).put("title", nearestCity(lon, lat).getString("city_name") + title)
            .put("description", text).put("code", code).put("status", "预警中").put("source", "国家预警信息发布中心")
            .put("pubtimestamp", (int) day.atStartOfDay(CHINA).toEpochSecond());
    }

    private static double humidity(String sky) {
        return sky.contains("RAIN") || sky.equals("FOG") ? 0.9 : sky.startsWith("CLEAR") ? 0.4 : 0.6;
    }

    private static double rain(String sky) {
        switch (sky) {
            case "LIGHT_RAIN": return 1.5;
            case "MODERATE_RAIN": return 8.0;
            case "HEAVY_RAIN": return 20.0;
            case "STORM_RAIN": return 40.0;
            default: return 0.0;
        }
    }

    private static int rainProbability(String sky) {
        return sky.contains("RAIN") ? 80 : sky.equals("CLOUDY") ? 30 : 5;
    }

    private static double uv(String sky) {
        return sky.startsWith("CLEAR") ? 8 : sky.startsWith("PARTLY") ? 5 : 2;
    }

    private static int comfortIndex(double t) {
        return t < 0 ? 10 : t < 10 ? 8 : t < 18 ? 6 : t < 26 ? 4 : t < 32 ? 2 : 1;
    }

    private static String comfortText(double t) {
        return t < 0 ? "很冷" : t < 10 ? "冷" : t < 18 ? "凉爽" : t < 26 ? "舒适" : t < 32 ? "热" : "炎热";
    }

    private static String airLevel(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : "中度污染";
    }

    private static String weatherText(String sky) {
        return sky.contains("RAIN") ? "有雨，出门记得带伞" : sky.startsWith("CLEAR") ? "晴朗" : "多云";
    }

    /** The city of cities.json nearest to the place, as CityIP. */
    private static JSONObject nearestCity(double lon, double lat) throws JSONException {
        JSONArray cities = cities();
        JSONObject best = cities.getJSONObject(0);
        for (int i = 1; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (distance(c, lon, lat) < distance(best, lon, lat)) {
                best = c;
            }
        }
        return new JSONObject().put("city_code", String.valueOf(best.getInt("id"))).put("city_name", best.getString("cityname"));
    }

    private static double distance(JSONObject city, double lon, double lat) throws JSONException {
        return Math.hypot(city.getDouble("longitude") - lon, city.getDouble("latitude") - lat);
    }

    private static JSONArray cities() throws JSONException {
        try {
            return new JSONArray(new String(readAll(StandInServer.class.getResourceAsStream("cities.json")),
                StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void ipLocation(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/")) {
            reply(exchange, 404, "{}");
            return;
        }
        byte[] address = exchange.getRemoteAddress().getAddress().getAddress();
        int sum = 0;
        for (byte b : address) {
            sum += b & 0xff;
        }
        try {
            JSONArray cities = cities();
            JSONObject city = cities.getJSONObject(sum % cities.length());
            reply(exchange, 200, new JSONObject().put("city_name", city.getString("cityname"))
                .put("lon", city.getDouble("longitude")).put("lat", city.getDouble("latitude")).toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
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
