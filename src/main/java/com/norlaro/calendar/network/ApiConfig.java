package com.norlaro.calendar.network;

/**
 * Where the app's requests go. Each server keeps the host the code names; the system property
 * calendar.server (HOST:PORT) points all of them at one other server instead, as runs and tests
 * here do with the local stand-in.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static String host(String namedHost) {
        String server = System.getProperty("calendar.server");
        return server == null || server.isEmpty() ? namedHost : server;
    }

    /** The Alipay subscription server (AliSubscribeApi). */
    public static String getSubscribeHost() {
        return "http://" + host("subscribe.example") + "/";
    }

    /** The WeChat pay subscription server (WechatSubscribeApi). */
    public static String getSubscribeByWechatHost() {
        return "http://" + host("wxpay.example") + "/";
    }

    public static String alipaySigningKey() {
        return "YOUR_ALIPAY_SIGNING_KEY";
    }

    /** Its bytes are the DES key, so it is 8 bytes long. */
    public static String alipayEncryptionKey() {
        return "YOUR_ALI";
    }

    public static String wechatSigningKey() {
        return "YOUR_WECHAT_SIGNING_KEY";
    }

    /** Base64 text; its first 8 decoded bytes are the DES key. */
    public static String wechatEncryptionKey() {
        return "YOUR_WECHAT_DES_KEY_";
    }

    /** The scheme the code names; the stand-in server speaks plain http. */
    public static String scheme(String namedScheme) {
        String server = System.getProperty("calendar.server");
        return server == null || server.isEmpty() ? namedScheme : "http";
    }
}
