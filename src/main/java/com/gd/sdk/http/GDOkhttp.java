/*
 * Supplies OkHttp clients with 60-second connect, write and read timeouts and retry on connection
 * failure. The GDOkhttp instance is created lazily under a lock, but init builds a new client on
 * every getOkhttp call, so callers do not share one client.
 */
package com.gd.sdk.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GDOkhttp {
    public static final int TIMEOUT = 60 * 1000;
    private static GDOkhttp instance;

    public static OkHttpClient getOkhttp() {
        return getInstance().init();
    }

    private static synchronized GDOkhttp getInstance() {
        if (instance == null) {
            instance = new GDOkhttp();
        }
        return instance;
    }

    private OkHttpClient init() {
        return new OkHttpClient().newBuilder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }
}
