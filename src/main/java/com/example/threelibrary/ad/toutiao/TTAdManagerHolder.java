/*
 * Creates one TTAdManager on the first get call and returns it after that; synchronized so
 * concurrent first calls make only one.
 */
package com.example.threelibrary.ad.toutiao;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * The app's one Pangle ad manager.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static synchronized TTAdManager get() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
