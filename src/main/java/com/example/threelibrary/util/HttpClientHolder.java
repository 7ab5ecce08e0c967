/*
 * Lazily builds one OkHttpClient, shared by all callers, with 10-second connect and read timeouts.
 */
package com.example.threelibrary.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class HttpClientHolder {
    private static OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        // Double-checked locking: the outer check skips the lock once the client exists, and the
        // inner check stops two racing threads from each building a client.
        if (httpClient == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)  // 设置连接超时，例如10秒
                            .readTimeout(10L, TimeUnit.SECONDS)     // 设置读取超时，例如10秒
                            .build();           // 构建客户端实例
                }
            }
        }
        return httpClient;
    }
}
