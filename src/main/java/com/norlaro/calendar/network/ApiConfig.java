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
}
