/*
 * Checks the launcher's HomeActivity: its two pages, what the Home tab loads from the backend, and
 * the intent or handler call each tap produces. launch builds the activity from the package's
 * launch intent and waits until the three grids and the banner have data; close destroys it after
 * pending requests answer. Taps are checked through the activity's recorded started intents or,
 * for a banner video, through a RemenHandler placed in BaseApplication that only records items.
 * Some tests reroute backend paths, either before launch to feed a single banner item or after
 * launch to reload the grid.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.space.SpaceFragment;
import com.obrania.guangchangwu.tabmain.MainFragment;
import com.obrania.guangchangwu.video.VideoCategoryActivity;
import com.xj.marqueeview.MarqueeView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Categories;

public class HomeActivityTest extends AppTestCase {
    /**
     * Set by launch; close destroys it only when a test launched.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Items the recording handler received through openItem, in tap order.
     */
    private final List<RemenBean> played = new ArrayList<>();

    /** The launcher as the system starts it, with its Home tab filled from the backend. */
    private void launch() {
        Intent intent = BaseApplication.instance.getPackageManager().getLaunchIntentForPackage(BaseApplication.instance.getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        // banner() is looked up again on every poll, and its adapter stays null until the banner
        // data arrives.
        waitFor(() -> count(R.id.categoryRecyclerView) > 0 && count(R.id.topRecyclerView) > 0 && count(R.id.gcwRecyclerView) > 0
                && banner().getAdapter() != null && banner().getAdapter().getCount() > 0);
    }

    @After
    public void close() {
        letRequestsAnswer();
        if (controller != null) controller.destroy();
    }

    private int count(int id) {
        RecyclerView list = home.findViewById(id);
        // Returns 0 both for a missing list and for one without an adapter yet, so launch can poll
        // before the views exist.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private ViewPager banner() {
        return home.findViewById(R.id.newfragment_main_pager);
    }

    private View row(int listId, int position) {
        return Rows.row((RecyclerView) home.findViewById(listId), position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the banner's page at position (its picture), once the pager has settled there. */
    private void tapBanner(int position) {
        ViewPager pager = banner();
        // A slide the banner made by itself (every 5 s) is never drawn here, so it leaves the pager
        // short of its page, and selecting the page it slid to does not move it: another page first.
        pager.setCurrentItem(position == 0 ? 1 : 0, false);
        pager.setCurrentItem(position, false);
        // Runs the pager's pending work so the selected page is in place before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 400 measure and layout gives the pages real left edges, and the page
        // whose left edge equals the pager's scrollX is the one in view.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.findViewById(com.example.threelibrary.R.id.item_find_top_image).performClick();
                return;
            }
        }
        // No child aligned with the scroll position means the pager never showed that page.
        throw new AssertionError("no page " + position);
    }

    private void recordPlayer() {
        // Replaces the application's handler, so a banner item tap is recorded instead of opening
        // a player; openVideo and openPage do nothing here.
        BaseApplication.instance.remenHandler = new BaseApplication.RemenHandler() {
            @Override
            public void openItem(RemenBean remenBean) {
                played.add(remenBean);
            }

            @Override
            public void openVideo(RemenBean remenBean) {
            }

            @Override
            public void openPage(RemenBean remenBean) {
            }
        };
    }

    private Intent nextStarted() {
        // Returns the next intent the home activity started, or null when none was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherStartsWithHomeAndMeTabs() {
        launch();
        ViewPager pager = home.findViewById(R.id.home_pager);
        // Position 0 holds MainFragment and position 1 holds SpaceFragment; the Me tab selects
        // page 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof MainFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof SpaceFragment);
        home.findViewById(R.id.tab_me).performClick();
        assertEquals(1, pager.getCurrentItem());
        // ActivityLauncher's home action reaches this screen.
        Intent action = new Intent(ActivityLauncher.homeAction).addCategory(TrStatic.packageName);
        assertEquals(HomeActivity.class.getName(),
                home.getPackageManager().resolveActivity(action, 0).activityInfo.name);
    }

    @Test
    public void homeFillsFromTheBackend() {
        launch();
        // The headlines, the category grid (shown instead of the add-village prompt), the top and dance-type grids.
        MarqueeView headlines = home.findViewById(R.id.mv_multi_text5);
        // The marquee holds three headline views, and the title of the second one is checked.
        assertEquals(3, headlines.getChildCount());
        assertEquals("《京城大运河》将演", text(headlines.getChildAt(1), R.id.title_text));
        assertEquals(View.VISIBLE, home.findViewById(R.id.categoryRecyclerView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.add_cun).getVisibility());
        assertEquals(Categories.home().size(), count(R.id.categoryRecyclerView));
        assertEquals("京剧戏台班子", text(row(R.id.categoryRecyclerView, 0), R.id.remen_title));
        assertEquals(Categories.topList().size(), count(R.id.topRecyclerView));
        assertEquals(Categories.topList().get(0).get("name").getAsString(), text(row(R.id.topRecyclerView, 0), R.id.remen_title));
        assertEquals(3, count(R.id.gcwRecyclerView));
        assertEquals("水兵舞", text(row(R.id.gcwRecyclerView, 1), R.id.remen_title));
        // The banner's three items, sliding on every 5 seconds.
        assertEquals(3, banner().getAdapter().getCount());
        // Five seconds of main-looper time is one automatic slide, and it wraps after the last
        // page, so page 2 becomes page 0.
        int shown = banner().getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals((shown + 1) % 3, banner().getCurrentItem());
    }

    @Test
    public void danceTypeOpensItsVideoCategory() {
        launch();
        row(R.id.gcwRecyclerView, 0).performClick();
        Intent started = nextStarted();
        assertEquals(VideoCategoryActivity.class.getName(), started.getComponent().getClassName());
        // Row 0 of the dance-type grid passes its category id and name as string extras.
        assertEquals("gbw", started.getStringExtra("categoryMId"));
        assertEquals("鬼步舞", started.getStringExtra("name"));
    }

    @Test
    public void headlineOpensItsArticle() throws Exception {
        launch();
        MarqueeView headlines = home.findViewById(R.id.mv_multi_text5);
        // The first headline starts SuperDetailActivity with fun 3 and an article URL under
        // TrStatic.baseUrl.
        headlines.getChildAt(0).performClick();
        Intent started = nextStarted();
        assertEquals(SuperDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("fun", 0));
        String webUrl = started.getStringExtra("webUrl");
        assertEquals(TrStatic.baseUrl + "/article/658faee1e84853e6", webUrl);
        // The backend serves that article.
        try (java.io.InputStream in = new java.net.URL(webUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("戏聚北京”大赛落幕"));
        }
    }

    @Test
    public void bannerVideoOpensThePlayer() {
        recordPlayer();
        launch();
        // Banner page 0 is a video item, so the tap goes to the handler's openItem and starts no
        // activity.
        tapBanner(0);
        assertEquals(1, played.size());
        assertEquals("hk01", played.get(0).getmId());
        assertEquals("鬼步舞教学 第1课", played.get(0).getTitle());
    }

    @Test
    public void bannerOtherStartsTheScreenItNames() {
        launch();
        // Page 1 names a screen and starts it with its extras as strings.
        tapBanner(1);
        Intent started = nextStarted();
        assertEquals(VideoCategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sbw", started.getStringExtra("categoryMId"));
        assertEquals("水兵舞", started.getStringExtra("name"));
        // A key ending in _int is an int extra.
        tapBanner(2);
        started = nextStarted();
        assertEquals(SuperDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("fun", 0));
        assertEquals("3fe0f5f9e77f94ac", started.getStringExtra("mId"));
    }

    @Test
    public void categoryAndTopTilesOpenWhatTheyName() {
        // A stored user with cunId 1 must be passed on to the category tile's screen as
        // queryCunId.
        UserInfo user = new UserInfo();
        user.setUuid("u1001");
        user.setCunId("1");
        // Stored under the userinfo key before launch, so it is present when the home screen
        // loads.
        SharedPreferenceUtil.putBean(BaseApplication.instance, "userinfo", user);
        launch();
        row(R.id.categoryRecyclerView, 0).performClick();
        Intent started = nextStarted();
        assertEquals(XitaiBanziListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c1", started.getStringExtra("mId"));
        assertEquals("1", started.getStringExtra("queryCunId"));
        row(R.id.topRecyclerView, 0).performClick();
        started = nextStarted();
        JsonObject top = Categories.topList().get(0);
        assertEquals(KanxiInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(top.get("mId").getAsString(), started.getStringExtra("mId"));
    }

    @Test
    public void searchOpensTheSearchScreen() {
        launch();
        home.findViewById(R.id.write).performClick();
        assertEquals(SearchCategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The submit button only shows a toast.
        home.findViewById(R.id.submit_button).performClick();
        assertEquals("需要开发", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void event10010ReloadsTheCategoryGrid() {
        launch();
        // /getCategory is rerouted after launch to answer with two tiles. Event 10011 must leave
        // the grid as first loaded, while 10010 reloads it to the two tiles.
        backend.route("/getCategory", request -> Backend.list(Categories.tiles().subList(0, 2)));
        EventBus.getDefault().post(new EventUtil().setTypeCode(10011));
        // One second of looper time lets any reaction to 10011 run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Categories.home().size(), count(R.id.categoryRecyclerView));
        EventBus.getDefault().post(new EventUtil().setTypeCode(10010));
        waitFor(() -> count(R.id.categoryRecyclerView) == 2);
    }

    @Test
    public void oneBannerItemStaysAndAnUnknownScreenOpensNothing() {
        JsonObject item = new JsonObject();
        item.addProperty("title", "旧版本");
        item.addProperty("contentType", "other");
        item.addProperty("bundleExtra", "{\"data\":{\"activity\":\"com.obrania.guangchangwu.NoSuchActivity\",\"bundle\":{}}}");
        List<JsonObject> one = new ArrayList<>();
        one.add(item);
        // The banner gets a single item that names an activity which does not exist.
        backend.route("/lunboListWithAd", request -> Backend.list(one));
        launch();
        // Six seconds is past one slide interval, yet with one item the pager stays on page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, banner().getCurrentItem());
        tapBanner(0);
        // The tap on that item records no started activity.
        assertNull(nextStarted());
    }
}
