/*
 * Stand-in for the app's servers, which cannot be reached from here: one small local HTTP server
 * that answers what the app asks, computed from each request, in the protocol the app's client
 * code speaks. The tests and the start command run it in the app's JVM; the system property
 * calendar.server=127.0.0.1:PORT then points the app at it (see ApiConfig).
 *
 * Statistics: POST /e/{product}/{key}/{time} carries gzip(Base64url(DES(JSON array))) with the
 * uploader's key; each record is decoded, kept and printed, and the upload acknowledged with
 * {"sc":"SUCCESS"}. GET /received lists the decoded records.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class StandInServer {
    /** The key UploadRequest encrypts the statistics with. */
    private static final String STATISTIC_KEY = "YOUR_KEY";

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/e/", this::statistics);
        server.createContext("/received", exchange -> reply(exchange, 200, receivedJson()));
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

    /** The statistics records received so far, each as its JSON text. */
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
