// Stand-in for xUtils3 (org.xutils, not served here): runs tasks on the Android main looper
// (post, postDelayed, removeCallbacks) or on a background thread pool (run). Got from x.task().
package org.xutils.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskController {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Made once by x.task(). */
    public TaskController() {
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /** Runs the task on a background thread. */
    public void run(Runnable runnable) {
        pool.execute(runnable);
    }
}
