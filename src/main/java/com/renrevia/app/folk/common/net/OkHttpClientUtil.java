/*
 * Builds one OkHttpClient lazily on first request and returns that same instance afterwards. The
 * timeouts are 15 s to connect, 30 s to read and 60 s to write, with retry on connection failure.
 */
package com.renrevia.app.folk.common.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client that every Retrofit instance of the app shares, so connections and
 * threads are pooled once.
 */
public class OkHttpClientUtil {

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 30;
    private static final long WRITE_TIMEOUT_SECONDS = 60;

    /**
     * volatile makes the double-checked lock below publish a fully built client to other threads.
     * The second null check inside the lock keeps two racing first callers from building two
     * clients.
     */
    private static volatile OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpClientUtil.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return okHttpClient;
    }
}
