/*
 * Signs a request, then DES-encrypts its body, using the steps in BaseCryptoInterceptor. Failed
 * calls are retried, and a 200 reply is turned back into plain JSON tagged with PayType.WECHAT.
 * Unlike AlipayInterceptor, the DES key is Base64-decoded, and a final non-200 reply is returned
 * as is.
 */
package com.norlaro.calendar.interceptor;

import com.norlaro.calendar.network.ApiConfig;
import com.norlaro.calendar.crypto.DesCipher;
import com.norlaro.calendar.libs.subscribe.enums.PayType;
import com.sdk.statistic.crypto.Base64Encoder;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WechatInterceptor extends BaseCryptoInterceptor {


    public int maxRetries = 3;  //最大重试次数
    private int retryCount = 0; //重试次数

    @Override
    String getSigningKey() {
        return ApiConfig.wechatSigningKey();
    }

    @Override
    byte[] getEncryptionKey() {
        try {
            // truncateKey forces the decoded key to 8 bytes; if decoding throws, the key text's
            // bytes in the platform default charset are used instead.
            return DesCipher.truncateKey(Base64Encoder.decode(ApiConfig.wechatEncryptionKey()));
        }catch (Exception e){
            return ApiConfig.wechatEncryptionKey().getBytes();
        }
    }



    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = encryptBody(addSecurityHeaders(chain.request()));
        // Reset per call, so the default maxRetries of 3 allows up to 4 sends of the same
        // encrypted request.
        retryCount = 0;
        Response rsp = chain.proceed(request);
        while (!rsp.isSuccessful() && retryCount < maxRetries){
            retryCount ++;
            try {
                rsp.close();
            }catch (Exception e){
            }
            rsp = chain.proceed(request);
        }
        final int statusCode = rsp.code();
        if(statusCode == HttpURLConnection.HTTP_OK){
            try {
                // The same key that encrypted the request decrypts the reply.
                byte[] key = getEncryptionKey();
                byte[] rs = DesCipher.decrypt(rsp.body().bytes(), key);
                String decodeStr = new String(rs, "utf-8");
                JSONObject jsonObject= new JSONObject(decodeStr);
                jsonObject.put("payType", PayType.WECHAT.getValue());
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                Response newRsp = rsp.newBuilder()
                        .body(ResponseBody.create(jsonObject.toString(), mediaType))
                        .build();
                return newRsp;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached for any final code other than 200, or when decrypting or parsing a 200 reply
        // threw.
        return  rsp;
    }

}
