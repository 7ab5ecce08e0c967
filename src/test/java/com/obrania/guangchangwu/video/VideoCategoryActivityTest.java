/*
 * Exercises VideoCategoryActivity under Robolectric against the local backend. Every test starts
 * with open(), which builds the activity with the categoryMId and name extras and then pumps the
 * main looper until the tab strip holds three tabs. The shared fields controller, activity,
 * viewPager and tabs are set there, and the helpers below read them. page() and list() wait for
 * the pager's fragments and their rows to appear. loadMore() and noMoreData() reach into
 * SmartRefreshLayout's private fields, so a test can start paging and read the end state without a
 * drag gesture.
 */
package com.obrania.guangchangwu.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.GcwDamaQuanziFragment;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.Paging;
import com.obrania.guangchangwu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;

public class VideoCategoryActivityTest extends AppTestCase {
    /**
     * These fields are set by open(); controller stays null when no activity was built.
     */
    private ActivityController<VideoCategoryActivity> controller;
    private VideoCategoryActivity activity;
    private ViewPager viewPager;
    private ViewGroup tabs;

    /** Opens the screen as Home's dance-type tile does and waits for the backend's tabs. */
    private void open(String categoryMId, String name) {
        Intent intent = new Intent(BaseApplication.instance, VideoCategoryActivity.class);
        intent.putExtra("categoryMId", categoryMId);
        intent.putExtra("name", name);
        controller = Robolectric.buildActivity(VideoCategoryActivity.class, intent).setup();
        activity = controller.get();
        viewPager = activity.findViewById(R.id.fragment_tabmain_viewPager);
        // The indicator holds its tab views inside one inner ViewGroup, so tabs is that child, and
        // its child count reaches 3 once the backend's tabs have been added.
        tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(0);
        pumpUntil(() -> tabs.getChildCount() == 3);
    }

    /** Closes the screen, so that its tabs leave the (static) EventBus. */
    @After
    public void close() {
        letRequestsAnswer();
        // controller is null if open() failed before buildActivity returned, so destroy is skipped
        // in that case.
        if (controller != null) controller.destroy();
    }

    /** Runs the main looper, frames and delayed tasks included, until the condition holds. */
    private static void pumpUntil(BooleanSupplier condition) {
        waitFor(() -> {
            // Advancing the paused main looper by 20 ms on each check runs the posted, delayed and
            // frame tasks that fall due in that window; a plain idle() would not run delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The pager's page of this type, once the pager has made it (a child of the tab container). */
    private <T extends Fragment> T page(Class<T> type) {
        List<T> found = new ArrayList<>();
        pumpUntil(() -> {
            // The pages are children of wrapFragment, so they are searched in its child fragment
            // manager, not the activity's.
            for (Fragment fragment : activity.wrapFragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) found.add(type.cast(fragment));
            }
            return !found.isEmpty();
        });
        // found only gains entries on the pass that ends the wait, so this is the first match of
        // that pass.
        return found.get(0);
    }

    private RecyclerView list(Fragment page, int rows) {
        RecyclerView recyclerView = page.getView().findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter count proves the data arrived, and a child count
        // above zero proves a layout pass ran, so callers can use getChildAt(0).
        pumpUntil(() -> recyclerView.getAdapter().getItemCount() == rows && recyclerView.getChildCount() > 0);
        return recyclerView;
    }

    private static void loadMore(Fragment page) throws Exception {
        SmartRefreshLayout refreshLayout = page.getView().findViewById(R.id.refreshLayout);
        // The private listener is invoked directly, which runs the page's load-more handler; a
        // renamed field in the library makes this throw NoSuchFieldException.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refreshLayout)).onLoadMore(refreshLayout);
    }

    private static boolean noMoreData(Fragment page) throws Exception {
        // This private flag is set when load-more has been finished with no more data, which the
        // footer then shows.
        Field noMore = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        noMore.setAccessible(true);
        return noMore.getBoolean(page.getView().findViewById(R.id.refreshLayout));
    }

    /**
     * Replaces the app's remenHandler, so row clicks are recorded in order as "how mId parentMId
     * from" strings instead of opening anything.
     */
    private static class Launcher implements BaseApplication.RemenHandler {
        final List<String> opened = new ArrayList<>();

        private void add(String how, RemenBean bean) {
            opened.add(how + " " + bean.getmId() + " " + bean.getParentMId() + " " + bean.getFrom());
        }

        public void openItem(RemenBean bean) { add("item", bean); }

        public void openVideo(RemenBean bean) { add("video", bean); }

        public void openPage(RemenBean bean) { add("page", bean); }
    }

    @Test
    public void categoryScreenIsTitledAndShowsTheBackendsTabs() {
        open("gbw", "鬼步舞");

        assertEquals("鬼步舞", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("最新视频", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("精选视频", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("舞友社区", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The selected tab is drawn in this opaque ARGB colour; videoItemEventSwitchesTab checks
        // the same value on the tab it switches to.
        assertEquals(0xFF2196F3, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        // Called only to wait until the first page exists; the fragment it returns is not used.
        page(VideoItemHengFragment.class);
        // The video page receives the category name, while the circle page below receives the mId.
        assertEquals("鬼步舞", page(VideoItemFragment.class).getArguments().getString("category"));
        assertEquals("gbw", page(GcwDamaQuanziFragment.class).getArguments().getString("mId"));
        // reviewed is 1 in the app's config and the SDK is above 30: the screen asks for permissions
        pumpUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void videoTabListsTheCategorysVideosAndPagesOn() throws Exception {
        open("gbw", "鬼步舞");
        tabs.getChildAt(1).performClick();
        assertEquals(1, viewPager.getCurrentItem());
        VideoItemFragment videos = page(VideoItemFragment.class);
        // 20 rows are expected here: the first full page of the category's videos.
        RecyclerView recyclerView = list(videos, 20);
        assertEquals("鬼步舞教学 第1课", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.remen_title)).getText().toString());

        loadMore(videos);
        // The second page adds 5 more rows, taking the count from 20 to 25.
        pumpUntil(() -> recyclerView.getAdapter().getItemCount() == 25);
    }

    @Test
    public void aShortPageEndsLoadMore() throws Exception {
        open("sbw", "水兵舞");
        tabs.getChildAt(1).performClick();
        VideoItemFragment videos = page(VideoItemFragment.class);
        // The 水兵舞 category has only 3 videos, so its first page is already short.
        list(videos, 3);

        loadMore(videos);
        // idle() runs only the tasks already due, so the flag must be set by the load-more call
        // itself, without waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noMoreData(videos));
    }

    @Test
    public void rowsReachThePlayerLauncherWithTheirIds() {
        Launcher launcher = new Launcher();
        // This must be set before open(), so that the rows the screen creates use the recording
        // handler.
        BaseApplication.instance.remenHandler = launcher;
        open("gbw", "鬼步舞");

        RecyclerView latest = list(page(VideoItemHengFragment.class), 3);
        View row = latest.getChildAt(0);
        assertEquals("鬼步舞新曲 2", ((TextView) row.findViewById(R.id.remen_title)).getText().toString());
        assertEquals("更新时间:2024-05-09", ((TextView) row.findViewById(R.id.my_topic_date)).getText().toString());
        // A row on the latest tab goes to openItem; the video-tab row clicked below goes to
        // openVideo, as the expected list shows.
        row.performClick();

        tabs.getChildAt(1).performClick();
        list(page(VideoItemFragment.class), 20).getChildAt(0).performClick();

        assertEquals(List.of("item yk02 ykp01 优酷", "video hk01 hkp01 戏缘"), launcher.opened);
    }

    @Test
    public void anEmptyLatestPageToastsHidesTheListAndTurnsToTabOne() {
        open("sbw", "水兵舞");
        Fragment latest = page(VideoItemHengFragment.class);

        // With no latest data, the screen moves the pager to tab 1 on its own, and the test waits
        // for that switch.
        pumpUntil(() -> viewPager.getCurrentItem() == 1);
        assertEquals(View.GONE, latest.getView().findViewById(R.id.refreshLayout).getVisibility());
        View toast = ShadowToast.getLatestToast().getView();
        // The toast uses a custom view, and its message is the view's second child.
        assertEquals("暂无最新数据", ((TextView) ((ViewGroup) toast).getChildAt(1)).getText().toString());
    }

    @Test
    public void videoItemEventSwitchesTab() {
        open("gbw", "鬼步舞");

        EventBus.getDefault().post(new EventUtil().setMsg("VideoItem_2"));

        // No looper pumping happens between the post and this check, so the tab must switch during
        // post itself.
        assertEquals(2, viewPager.getCurrentItem());
        assertEquals(0xFF2196F3, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void helpItemOpensTheExplanationPage() throws Exception {
        open("gbw", "鬼步舞");

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ic_why, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("fun", 0));
        String webUrl = started.getStringExtra("webUrl");
        assertEquals(TrStatic.webBaseUrl + "/videoExplain", webUrl);
        // The URL is actually fetched over HTTP from the backend, proving that the explanation
        // page is served there.
        try (InputStream in = new URL(webUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("使用介绍"));
        }
    }

    @Test
    public void videoTabPagesOnAfterAFailedPageAndAfterARefreshAtTheEnd() throws ReflectiveOperationException {
        Paging videos = new Paging(backend, "/getHaokanList", "title");
        open("gbw", "鬼步舞");
        tabs.getChildAt(1).performClick();
        VideoItemFragment page = page(VideoItemFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // The item-count supplier lets Paging read how many rows the list holds after each step it
        // drives.
        videos.pageThrough(this, page.getView().findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount());
    }

    @Test
    public void aShortLatestPageAsksNoFurtherPage() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Overrides the latest-tab endpoint so that it answers one empty row and records each path
        // it is asked for. A CopyOnWriteArrayList is used because the route runs on the server's
        // thread while the test reads the list.
        backend.route("/getYouKuXiqu/", request -> {
            asked.add(request.path);
            return Backend.list(List.of(new JsonObject()));
        });
        open("gbw", "鬼步舞");
        Fragment latest = page(VideoItemHengFragment.class);
        list(latest, 1);
        loadMore(latest);
        letRequestsAnswer();
        // Only page 1 is asked for: one row is shorter than a page, so load-more must not request
        // page 2.
        assertEquals(List.of("/getYouKuXiqu/gbw/1"), asked);
    }

    @Test
    public void aRecreatedScreenShowsItsPagesInItsPager() {
        open("gbw", "鬼步舞");
        controller.recreate();
        // recreate() builds a new activity instance, so the field is refreshed before the new
        // wrapFragment and pager are looked up.
        activity = controller.get();
        ViewPager pager = activity.wrapFragment.getView().findViewById(R.id.fragment_tabmain_viewPager);
        // The pager must again hold the three page views before the latest list can be expected to
        // show its 3 rows.
        pumpUntil(() -> pager.getChildCount() == 3);
        list(page(VideoItemHengFragment.class), 3);
    }
}
