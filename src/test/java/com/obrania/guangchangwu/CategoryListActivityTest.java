/*
 * Tests the paged list that CategoryListActivity shows for the "all" category. open() launches the
 * screen, gives its SmartRefreshLayout a plain header and footer, and lays it out at phone size so
 * pulls and load-more can run. The tests then load more, refresh, and page through failures with
 * Paging. A MusicService instance is bound up front so the screen's service binding connects.
 * settle moves the looper clock on while polling so the layout's animations can finish.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.obrania.guangchangwu.service.MusicService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryListActivityTest extends AppTestCase {

    @Before
    public void musicService() {
        // Minit(activity, true) binds the music service through the app's Method.
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // setComponentNameAndServiceForBindService makes a bindService for this component hand
        // back the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    private static CategoryListActivity open() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("mId", "all").putExtra("title", "全部分类");
        // setup() takes the activity through create, start, resume and visible, so the first page
        // request goes out here.
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, tile).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.musiclist_refreshlayout);
        // A header and a footer to pull (the kernel of SmartRefreshLayout 2 brings none).
        View header = new View(activity);
        // The header is full width (-1) and 150 px tall, which gives the layout a height to pull.
        header.setLayoutParams(new SmartRefreshLayout.LayoutParams(-1, 150));
        refresh.setRefreshHeader(new RefreshHeaderWrapper(header));
        refresh.setRefreshFooter(new RefreshFooterWrapper(new View(activity)));
        // Without a measured size, the refresh layout has no height to move, so autoRefresh and
        // autoLoadMore could not run their offsets.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** Like waitFor, with the clock moving on so that the refresh layout's animations end. */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the looper clock on 50 ms. The real-time 10 s limit of waitFor still
            // bounds the whole wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void theCategoriesPageOnAndATileOpensTheScreenItNames() {
        CategoryListActivity activity = open();
        assertEquals("全部分类", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The first page holds 20 categories; load more adds 5, giving 25.
        waitFor(() -> activity.collection.size() == 20);

        SmartRefreshLayout refresh = activity.findViewById(R.id.musiclist_refreshlayout);
        refresh.autoLoadMore();
        settle(() -> activity.collection.size() == 25);

        // Row 21 lies past the first 20, so it comes from the page that load more added.
        Rows.row(activity.findViewById(R.id.musiclist_recyclerview), 21).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(KanxiInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("k3", opened.getStringExtra("mId"));
        assertEquals("看大戏·梁山伯与祝英台", opened.getStringExtra("title"));
    }

    @Test
    public void pullToRefreshReloadsThePageAndStops() {
        CategoryListActivity activity = open();
        waitFor(() -> activity.collection.size() == 20);
        SmartRefreshLayout refresh = activity.findViewById(R.id.musiclist_refreshlayout);
        List<RefreshState> states = new ArrayList<>();
        // Records every new state, so a Refreshing state that has already passed can still be
        // checked.
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        refresh.autoRefresh();
        // It spins while the first page reloads, then stops.
        settle(() -> states.contains(RefreshState.Refreshing) && refresh.getState() == RefreshState.None);
        // A refresh replaces the list instead of appending to it, so the count stays at 20.
        assertEquals(20, activity.collection.size());
    }

    @Test
    public void aFailedPageIsAskedAgainAndARefreshAtTheEndPagesOnAgain() throws ReflectiveOperationException {
        // Built before open(), ahead of the screen's first request.
        Paging categories = new Paging(backend, "/getCategoryList", "title");
        CategoryListActivity activity = open();
        // The size supplier lets Paging read the list count after each page step.
        categories.pageThrough(this, activity.findViewById(R.id.musiclist_refreshlayout), () -> activity.collection.size());
    }
}
