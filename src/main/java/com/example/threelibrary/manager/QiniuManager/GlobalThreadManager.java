package com.example.threelibrary.manager.QiniuManager;

import org.xutils.x;

/**
 * Runs work on the shared background pool or on the main thread.
 */
public class GlobalThreadManager {

    public static void runInThreadPool(Runnable runnable) {
        x.task().run(runnable);
    }

    public static void runInUiThread(Runnable runnable) {
        x.task().post(runnable);
    }

    public static void runInUiThreadDelayed(Runnable runnable, long delayMillis) {
        x.task().postDelayed(runnable, delayMillis);
    }
}
