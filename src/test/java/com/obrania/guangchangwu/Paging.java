package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntSupplier;

import backend.Backend;

/**
 * A list endpoint of the stand-in backend answered from the test with 25 rows, twenty a page: it
 * notes each page asked, and fails every request while failing is set.
 */
public final class Paging {
    public final List<Integer> asked = new CopyOnWriteArrayList<>();
    public volatile boolean failing;

    /** Serves path with 25 rows whose field reads "row 0" to "row 24". */
    public Paging(Backend backend, String path, String field) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            JsonObject row = new JsonObject();
            row.addProperty(field, "row " + i);
            rows.add(row);
        }
        backend.route(path, request -> {
            asked.add(request.getInt("page", 1));
            return failing ? new Backend.Answer(500, "text/plain", new byte[0])
                    : Backend.list(Backend.page(rows, request.getInt("page", 1)));
        });
    }

    /** Pulls up (or down) as the user does, once the layout is at rest (an earlier pull finished). */
    public static void pull(RefreshLayout layout, boolean up) {
        AppTestCase.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return layout.getState() == RefreshState.None;
        });
        assertTrue(up ? layout.autoLoadMore() : layout.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A drag up past the footer: the layout calls its listener even once the footer shows the end. */
    public static void drag(RefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Pages a screen through the rows as {@link #pageToTheEnd} does; after a refresh there, the
     * pull asks the second page again.
     */
    public void pageThrough(AppTestCase test, RefreshLayout layout, IntSupplier shown) throws ReflectiveOperationException {
        pageToTheEnd(test, layout, shown);
        pull(layout, false);
        AppTestCase.waitFor(() -> shown.getAsInt() == 20);
        pull(layout, true);
        AppTestCase.waitFor(() -> shown.getAsInt() == 25);
    }

    /**
     * Pages a screen through the rows (shown counts the rows it shows, its first page already
     * there): a page that failed is asked again by the next pull; a pull past the end asks nothing.
     */
    public void pageToTheEnd(AppTestCase test, RefreshLayout layout, IntSupplier shown) throws ReflectiveOperationException {
        AppTestCase.waitFor(() -> shown.getAsInt() == 20);
        failing = true;
        pull(layout, true);
        test.letRequestsAnswer();
        failing = false;
        pull(layout, true);
        AppTestCase.waitFor(() -> shown.getAsInt() == 25);
        pull(layout, true);
        test.letRequestsAnswer();
        asked.clear();
        drag(layout);
        test.letRequestsAnswer();
        assertEquals(List.of(), asked);
    }
}
