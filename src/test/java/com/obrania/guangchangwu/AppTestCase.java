package com.obrania.guangchangwu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.threelibrary.util.TrStatic;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.TaskController;
import org.xutils.x;

/**
 * Runs the app under Robolectric against the stand-in backend, started fresh for each test on
 * the port that the app's API_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Another test run on this machine may hold the port: wait for it (up to 10 minutes).
        for (long end = System.currentTimeMillis() + 600000; backend == null; ) {
            try {
                backend = Backend.start(URI.create(TrStatic.API_URL).getPort());
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(2000);
            }
        }
        backend.reset();
    }

    /** A new process's EventBus: the screens an earlier test left open hear none of this test's. */
    @Before
    public void newEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Lets the requests that this test's screens started answer those screens, not the next
     * test's: runs the main looper until the xUtils stand-in's pool runs no task and the looper has
     * nothing due, twice in a row (a task handed to an idle pool thread shows as active only once
     * that thread takes it). A test calls it before it closes its screens; it runs after each test.
     */
    @After
    public void letRequestsAnswer() {
        ThreadPoolExecutor tasks;
        try {
            Field pool = TaskController.class.getDeclaredField("pool");
            pool.setAccessible(true);
            tasks = (ThreadPoolExecutor) pool.get(x.task());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int[] quiet = {0};
        waitFor(() -> {
            boolean idle = tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 2;
        });
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
