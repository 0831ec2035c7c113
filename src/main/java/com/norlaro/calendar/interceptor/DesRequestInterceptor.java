/*
 * Prepares each outgoing request in three steps: it adds api_key and a millisecond timestamp to
 * the query, adds an X-Signature header, then replaces the body with DES-encrypted Base64 text
 * before passing the request on. intercept runs these steps in that order, so the signature covers
 * the added query parameters and the plaintext body. The DES key is decoded from encryptionKey on
 * every encryption, and signing uses the static signingKey.
 */
package com.norlaro.calendar.interceptor;

import com.norlaro.calendar.crypto.DesCipher;
import com.norlaro.calendar.crypto.HmacUtil;
import com.norlaro.calendar.log.LogKt;
import com.sdk.statistic.crypto.Base64Encoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class DesRequestInterceptor implements Interceptor {
    private static String signingKey = "YOUR_DES_SIGNING_KEY";
    // Base64 text; only its first 8 decoded bytes are used as the DES key
    public static String encryptionKey = "YOUR_DES_ENCRYPTION_KEY";

    private String apiKey = "YOUR_DES_API_KEY";


    private Request addHeaders(Request request) throws IOException {
        return request.newBuilder()
                .addHeader("X-Signature", computeSignature(request))
                .addHeader("Content-Type", "application/json")
                .addHeader("X-Crypto", "des")
                .build();
    }

    /**
     * addQueryParameter percent-encodes the values, and computeSignature reads the encoded query,
     * so the encoded form is what gets signed.
     */
    private Request addApiParams(Request request){
        HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("api_key", apiKey)
                .addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()))
                .build();

        final Request newRequest = request.newBuilder()
                .method(request.method(), request.body())
                .url(httpUrl)
                .build();
        return newRequest;
    }

    private Request encryptBody(Request request) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        final String data = buffer.readUtf8();
        // DesCipher uses DES/ECB with PKCS5 padding, so the ciphertext is the plaintext length
        // rounded up to the next multiple of 8, e.g. 13 bytes become 16 and 16 become 24, before
        // Base64.
        byte[] encrypted = DesCipher.encrypt(data.getBytes(StandardCharsets.UTF_8), DesCipher.truncateKey(Base64Encoder.decode(encryptionKey)));

        return request.newBuilder()
                .method(request.method(), RequestBody.create(MediaType.parse("application/json"),
                        Base64Encoder.encode(encrypted)))
                .build();
    }

    public static String computeSignature(Request request) throws IOException {
        String query = request.url().encodedQuery() == null ? "" : request.url().encodedQuery();

        final String method = request.method();
        final String path = request.url().encodedPath();
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        final String body = buffer.readUtf8();
        // After addApiParams the query line always holds the api_key and timestamp pairs, so the
        // signature changes with each millisecond timestamp.
        StringBuilder builder = new StringBuilder();
        builder.append(method).append("\n")
                .append(path).append("\n")
                .append(query).append("\n")
                .append(body);
        // The full text to be signed, including the plaintext body, is written to the info log.
        LogKt.logInfo("builder before", " builder before : " + builder.toString());
        return Base64Encoder.encode(HmacUtil.hmacStrings(signingKey, builder.toString()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = addApiParams(chain.request());
        Request cryptoRequest = null;
        final Request newRequest = addHeaders(request);
        try {
            cryptoRequest = encryptBody(newRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
         return chain.proceed(cryptoRequest);
    }

}
