package com.example.threelibrary.util;

import java.util.concurrent.TimeUnit;

import xf.b0_2;

public abstract class HttpClientHolder {
    private static b0_2 httpClient;

    /**
     * Built once on first use; later calls return the same instance. The second null check inside
     * the lock keeps two threads that both passed the first check from building two clients.
     */
    public static b0_2 getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClient == null) {
                    httpClient = new b0_2.a_2()
                            .e(10L, TimeUnit.SECONDS)  // 设置连接超时，例如10秒
                            .R(10L, TimeUnit.SECONDS)     // 设置读取超时，例如10秒
                            .c();               // 构建客户端实例
                }
            }
        }
        return httpClient;
    }
}
