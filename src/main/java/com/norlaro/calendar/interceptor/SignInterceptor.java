/*
 * Signs requests without encrypting them. It adds api_key, a millisecond timestamp and device
 * information as query parameters, then an X-Signature header computed over the resulting method,
 * path, query and body. The parameters are added first so that the signature covers them. The body
 * is sent as it was.
 */
package com.norlaro.calendar.interceptor;

import com.norlaro.calendar.common.bean.DeviceBean;
import com.norlaro.calendar.crypto.HmacUtil;
import com.norlaro.calendar.log.LogKt;
import com.sdk.statistic.crypto.Base64Encoder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {

    private static final String TAG = "b";

    private Request addSignatureHeaders(Request request) throws IOException {
        return request.newBuilder()
                .addHeader("X-Signature", computeSignature(request))
                .addHeader("Content-Type", "application/json")
                .build();
    }

    private Request addAuthParams(Request request){
        String api_key = "YOUR_API_KEY";
        long currentTimeStamp = System.currentTimeMillis();
        String timestamp = currentTimeStamp + "";
        // The device value comes from DeviceBean and is percent-encoded by addQueryParameter, so
        // the signed query holds its encoded form.
        String device = DeviceBean.encodedDeviceInfo();

        HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("api_key", api_key)
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("device", device)
                .build();

        final Request newRequest = request.newBuilder()
                .method(request.method(), request.body())
                .url(httpUrl)
                .build();
        return newRequest;
    }


    public static String computeSignature(Request request) throws IOException {
        String query = request.url().encodedQuery() == null ? "" : request.url().encodedQuery();
        String key = "YOUR_SIGNING_KEY";
        final String method = request.method();
        final String path = request.url().encodedPath();
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        final String body = buffer.readUtf8();
        StringBuilder builder = new StringBuilder();
        // When called directly on a URL with no query, the third line is empty, e.g. POST /v1/sync
        // with body {} signs "POST\n/v1/sync\n\n{}".
        builder.append(method).append("\n")
                .append(path).append("\n")
                .append(query).append("\n")
                .append(body);
        LogKt.logInfo(TAG, " builder : " + builder.toString());
        // The HMAC-SHA-256 digest, keyed with the UTF-8 bytes of key, is Base64-encoded into the
        // header value.
        return Base64Encoder.encode(HmacUtil.hmacStrings(key, builder.toString()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = addAuthParams(chain.request());
        final Response response = chain.proceed(addSignatureHeaders(request));
        return response;
    }

}
