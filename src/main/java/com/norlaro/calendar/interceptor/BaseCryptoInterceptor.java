/*
 * Holds the shared steps for the payment interceptors: signing a request with HMAC-SHA-256 and
 * replacing its body with DES-encrypted Base64 text. Subclasses supply the signing key and the DES
 * key bytes. They call addSecurityHeaders before encryptBody, so the signature is taken over the
 * plaintext body and query, not over the encrypted text that is actually sent.
 */
package com.norlaro.calendar.interceptor;

import com.norlaro.calendar.crypto.DesCipher;
import com.norlaro.calendar.crypto.HmacUtil;
import com.norlaro.calendar.libs.subscribe.AccountMgr;
import com.sdk.statistic.crypto.Base64Encoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

abstract class BaseCryptoInterceptor implements Interceptor {

    abstract String getSigningKey();

    abstract byte[] getEncryptionKey();

    protected Request addSecurityHeaders(Request request) throws IOException {
        final Request newRequest = request.newBuilder()
                .addHeader("X-Signature", computeSignature(request))
                .addHeader("Content-Type", "application/json")
                .addHeader("X-Crypto", "des")
                .addHeader("X-Account-Id", AccountMgr.getAndroidId())
                .build();
        return newRequest;
    }


    protected Request encryptBody(Request request) {
        String req = "";

        Buffer buffer = new Buffer();
        try {
            // A request body is required here; the plaintext is read as UTF-8 and encrypted with
            // the subclass key.
            request.body().writeTo(buffer);
            String data = buffer.readUtf8();
            byte[] key = getEncryptionKey();
            byte[] encodebyte = DesCipher.encrypt(data.getBytes("utf-8"), key);
            req = Base64Encoder.encode(encodebyte);

        } catch (Exception e) {
            // If reading or encrypting throws, req stays empty and the request goes out with an
            // empty body.
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request newRequest = request.newBuilder()
                .method(request.method(), RequestBody.create(req.getBytes(StandardCharsets.UTF_8), mediaType))
                .build();
        return newRequest;
    }

    protected String computeSignature(Request request) throws IOException {
        String query = request.url().encodedQuery() == null ? "" : request.url().encodedQuery();

        final String method = request.method();
        final String path = request.url().encodedPath();
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        final String body = buffer.readUtf8();
       // Method, encoded path, encoded query (empty when absent) and body are joined by newlines,
       // e.g. POST /v1/order?a=1 with body {} signs "POST\n/v1/order\na=1\n{}".
       final String signString = method + "\n" + path + "\n" + query + "\n" + body;
       byte[] sign = HmacUtil.hmacStrings(getSigningKey(), signString);
       return Base64Encoder.encode(sign);
    }
}
