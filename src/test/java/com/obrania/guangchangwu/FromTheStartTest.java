/*
 * Runs end-to-end journeys that start from the launch intent the package manager resolves. Each
 * later screen opens from the intent the previous tap started, and the checks cover both views and
 * backend state in Squares, Comments and Users. open asserts that each intent targets the expected
 * class and records its controller in opened; close tears the controllers down newest first, after
 * pending requests have answered. away stops the launcher, runs the inner steps and restarts it,
 * the way a covering screen would. device and musicService prepare the media, permission, storage
 * and service stubs that the player screens need, and must run before those screens open.
 */
package com.obrania.guangchangwu;

import static com.example.threelibrary.detail.SuperDetailActivityTest.contents;
import static com.example.threelibrary.detail.SuperDetailActivityTest.header;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.row;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.signIn;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.video.BigVideoActivity;
import com.example.threelibrary.video.VideoHaokanActivity;
import com.example.threelibrary.video.VideoYouKuActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrania.guangchangwu.Music.Mp3Activity;
import com.obrania.guangchangwu.service.MusicService;
import com.obrania.guangchangwu.video.VideoCategoryActivity;
import com.obrania.guangchangwu.video.VideoItemHengFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Categories;
import backend.Comments;
import backend.Squares;
import backend.Users;
import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs from the start: the launcher as the system starts it, then the user's taps through the
 * real screens, each opened from the intent the one before started.
 */
public class FromTheStartTest extends AppTestCase {
    /**
     * This application's shadow records every activity and service start these tests read.
     */
    private final Application app = BaseApplication.instance;
    /**
     * Controllers in the order they were opened. close walks this list backwards and skips any
     * activity already destroyed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set only by launch, so away needs launch to have run first.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void close() {
        // Outstanding backend calls are answered first, so none is left pending when the screens
        // that made them are destroyed.
        letRequestsAnswer();
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // An explicit intent is checked by its component and an implicit one by what the package
        // manager resolves it to. A wrong target therefore fails here instead of opening an
        // unexpected screen.
        assertEquals(type.getName(), intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup takes the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The launcher with its Home tab filled from the backend. */
    private HomeActivity launch() {
        HomeActivity activity = open(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher is the first screen opened, so its controller is at index 0.
        home = (ActivityController<HomeActivity>) opened.get(0);
        RecyclerView types = activity.findViewById(R.id.gcwRecyclerView);
        RecyclerView tiles = activity.findViewById(R.id.categoryRecyclerView);
        // Waits for both the dance-type and category grids; the category adapter may still be
        // unset, hence its null check.
        waitFor(() -> types.getAdapter().getItemCount() > 0 && tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The Me tab, tapped on the launcher, with its first page of posts. */
    private View meTab() {
        HomeActivity activity = launch();
        activity.findViewById(R.id.tab_me).performClick();
        ViewPager pager = activity.findViewById(R.id.home_pager);
        // The Me page is position 1 of the pager, and its fragment's view is searched for the post
        // list.
        View me = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        waitFor(() -> {
            RecyclerView posts = me.findViewById(R.id.recyclerView);
            // The list may not exist until the page is built, so null counts as not ready; 20 rows
            // is the first page of posts.
            return posts != null && posts.getAdapter().getItemCount() == 20;
        });
        return me;
    }

    /** Another screen covers the launcher (onStop); run goes there; back on the launcher. */
    private void away(Runnable run) {
        // The launcher is paused and stopped before the inner steps and restarted and resumed
        // after, as the system would do. The nickname checks that follow sign-in and saving wait
        // for it to come back.
        home.pause().stop();
        run.run();
        home.restart().resume();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The players' device: media that plays, the permissions they ask for, free storage. */
    private void device() {
        // Every media source reports a duration of 60000 ms and a preparation delay of 0 ms, so
        // the players can prepare any address.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the external files directory with 100000 blocks in total, 50000 free and 50000
        // available.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        // The video screens read history from static fields, which are set here to the
        // application's database.
        VideoHaokanActivity.dbHistory = BaseApplication.dbHistory;
        VideoYouKuActivity.dbHistory = BaseApplication.dbHistory;
    }

    /** Waits until the player screen plays the address. */
    private static void playing(Activity player, String address) {
        // The player's video view is the first child of R.id.view_holder.
        BDCloudVideoView video = (BDCloudVideoView) ((ViewGroup) player.findViewById(R.id.view_holder)).getChildAt(0);
        // The wait ends only when the current address matches and the view reports playing.
        waitFor(() -> address.equals(video.getCurrentPlayingUrl()) && video.isPlaying());
    }

    /** The music service, which Robolectric does not create: made here and bound by the screens that ask for it. */
    private MusicService musicService() {
        // The service is created by hand and its binder registered, so any bind to MusicService
        // receives this instance's binder. The instance is returned so tests can feed it start
        // commands and read its state.
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
        return music;
    }

    private static boolean filled(View view) {
        // Searches depth first and returns true at the first RecyclerView with at least one item;
        // a tree with no such list is never filled.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (filled(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void meTabSignedOutALikeSignsInThenCountsAndTheProfileSavesANickname() {
        View me = meTab();
        RecyclerView posts = me.findViewById(R.id.recyclerView);
        // While signed out, the nickname view shows the sign-in prompt.
        waitFor(() -> "去登陆".equals(text(me, R.id.nickname)));
        String mId = Squares.all().get(0).get("mId").getAsString();
        int likes = Squares.likeCount(mId);
        // The like count is taken before this tap so the later, signed-in like can be checked as
        // likes + 1. Signed out, the tap starts the sign-in screen instead of counting.
        row(posts, 0).findViewById(R.id.unLike).performClick();
        Intent signIn = started();
        away(() -> {
            ChooseLoginActivity screen = open(ChooseLoginActivity.class, signIn);
            // The SMS library's test phone and code complete sign-in; the code is typed only after
            // the send-success toast appears.
            type(screen, R.id.phone, SMSSDK.TEST_PHONE);
            screen.findViewById(R.id.send_code).performClick();
            waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
            type(screen, R.id.code, SMSSDK.TEST_CODE);
            screen.findViewById(R.id.phone_login).performClick();
            // The sign-in screen finishes itself once login succeeds, and that ends the inner
            // steps.
            waitFor(screen::isFinishing);
        });
        // After the launcher resumes, the Me tab shows the signed-in profile, the account whose
        // like is checked below as u1001.
        waitFor(() -> "张桂兰".equals(text(me, R.id.nickname)));
        assertEquals("签名：每天跳一跳，活到九十九", text(me, R.id.signature));

        View first = row(posts, 0);
        // The same row, now signed in, updates its count on the tap and the backend's like record
        // afterwards.
        first.findViewById(R.id.unLike).performClick();
        assertEquals(String.valueOf(likes + 1), text(first, R.id.likes_total));
        waitFor(() -> Squares.liked("u1001", mId));

        // The avatar opens the profile screen. A saved nickname must reach both the resumed Me tab
        // and the stored user record.
        me.findViewById(R.id.avatar).performClick();
        Intent profile = started();
        away(() -> {
            InfoActivity screen = open(InfoActivity.class, profile);
            type(screen, R.id.nickname, "桂兰姐");
            screen.findViewById(R.id.save).performClick();
            waitFor(screen::isFinishing);
        });
        waitFor(() -> "桂兰姐".equals(text(me, R.id.nickname)));
        assertEquals("桂兰姐", Users.field("u1001", "nickname"));
    }

    @Test
    public void meTabPostOpensItsDetailWhereANewCommentComesFirstAndItsVillageLeadsToAVillagersSpace() {
        signIn("u1005");
        View me = meTab();
        RecyclerView posts = me.findViewById(R.id.recyclerView);
        JsonObject post = Squares.find("sq0001", 0);
        // Me-tab rows follow Squares.all() order, so the fixture's index is the row position.
        View row = row(posts, Squares.all().indexOf(post));

        row.findViewById(R.id.parent).performClick();
        SuperDetailActivity detail = open(SuperDetailActivity.class, started());
        // The detail has loaded once it shows two comments and the header carries the post's
        // summary; the first comment shown is the newer one.
        waitFor(() -> contents(detail).size() == 2 && text(header(detail), R.id.content).equals(post.get("summary").getAsString()));
        assertEquals("这是哪个村的广场？", contents(detail).get(0));
        // Tapping the placeholder opens the input. The submitted comment must come first in the
        // list and first in Comments.children for sq0001 with a null parent.
        detail.findViewById(R.id.msg_edit_tv).performClick();
        type(detail, R.id.msg_edit_text, "从头来的评论");
        detail.findViewById(R.id.submit).performClick();
        waitFor(() -> contents(detail).size() == 3);
        assertEquals("从头来的评论", contents(detail).get(0));
        assertEquals("从头来的评论", Comments.children("sq0001", null).get(0).get("content").getAsString());
        // Media, permissions and storage must be ready before the player screen opens.
        device();
        header(detail).findViewById(R.id.zuopin_wrap).performClick();
        // The header's work area starts BigVideoActivity, which must play the post's videoUrl.
        playing(open(BigVideoActivity.class, started()), post.get("videoUrl").getAsString());

        // The row's village link then leads through the tile and villager chain to the villager's
        // space.
        row.findViewById(R.id.cun_msg).performClick();
        ForFrameActivity village = open(ForFrameActivity.class, started());
        assertEquals("东王庄", text(village.getWindow().getDecorView(), R.id.title));
        RecyclerView tiles = village.findViewById(R.id.categoryRecyclerView);
        waitFor(() -> tiles.getAdapter().getItemCount() == 2);
        row(tiles, 0).performClick();
        CunminListActivity villagers = open(CunminListActivity.class, started());
        RecyclerView people = villagers.findViewById(R.id.recyclerView);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        row(people, 1).performClick();
        ForFrameActivity space = open(ForFrameActivity.class, started());
        waitFor(() -> "李秀英".equals(text(space.getWindow().getDecorView(), R.id.nickname)));
    }

    @Test
    public void homeDanceTypeOpensItsCategoryWhoseVideoPlays() {
        device();
        HomeActivity activity = launch();
        row((RecyclerView) activity.findViewById(R.id.gcwRecyclerView), 0).performClick();
        VideoCategoryActivity category = open(VideoCategoryActivity.class, started());
        List<RecyclerView> latest = new ArrayList<>();
        waitFor(() -> {
            // Each poll advances the main looper 20 ms so the category's pages and their requests
            // can progress. Filled lists are collected in latest, and the first one found is
            // tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Fragment page : category.wrapFragment.getChildFragmentManager().getFragments()) {
                if (page instanceof VideoItemHengFragment && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.recyclerView);
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) latest.add(list);
                }
            }
            return !latest.isEmpty();
        });
        // The indicator's tab strip holds three tabs for this category.
        assertEquals(3, ((ViewGroup) ((ViewGroup) category.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(0)).getChildCount());
        row(latest.get(0), 0).performClick();

        // The first item must play the address served by the local backend.
        playing(open(VideoYouKuActivity.class, started()), "http://127.0.0.1:18080/media/yk02.m3u8");
    }

    @Test
    public void homeAllCategoriesTileListsTheAlbumWhoseTrackPlays() {
        device();
        // The service is registered before launch so the player's bind receives it.
        MusicService music = musicService();
        HomeActivity activity = launch();
        RecyclerView tiles = activity.findViewById(R.id.categoryRecyclerView);
        // Tile 4 is the all-categories tile.
        View all = row(tiles, 4);
        assertEquals("全部分类", text(all, R.id.remen_title));
        all.performClick();
        CategoryListActivity list = open(CategoryListActivity.class, started());
        RecyclerView categories = list.findViewById(R.id.musiclist_recyclerview);
        RecyclerView tracks = list.findViewById(R.id.recyclerView);
        waitFor(() -> categories.getAdapter().getItemCount() > 0 && tracks.getAdapter().getItemCount() > 0);
        assertEquals("晨光舞步", text(row(tracks, 0), R.id.item_title));

        row(tracks, 0).performClick();
        Mp3Activity player = open(Mp3Activity.class, started());
        // Service starts are recorded without being run, so each start aimed at MusicService is
        // delivered by hand to onStartCommand. The loop drains every recorded start.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent().getClassName().equals(MusicService.class.getName())) music.onStartCommand(start, 0, 1);
        }
        // Runs whatever is queued on the main thread before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(music.isPlaying());
        assertEquals("晨光舞步", text(player.getWindow().getDecorView(), R.id.xiqu_name));
    }

    @Test
    public void homeCategoryTilesOpenTheScreensTheyNameFilledFromTheBackend() throws Exception {
        signIn("u1"); // whose joined circles "我的圈子" lists
        musicService();
        RecyclerView tiles = launch().findViewById(R.id.categoryRecyclerView);
        // Tiles follow Categories.home() order. Each tile's bundleExtra is a JSON string naming
        // its target activity under data.activity; the loop parses it, and open then requires the
        // started intent to resolve to that class.
        List<JsonObject> named = Categories.home();
        assertEquals(named.size(), tiles.getAdapter().getItemCount());
        for (int i = 0; i < named.size(); i++) {
            row(tiles, i).performClick();
            Intent intent = started();
            String screen = JsonParser.parseString(named.get(i).get("bundleExtra").getAsString())
                    .getAsJsonObject().getAsJsonObject("data").get("activity").getAsString();
            Activity opened = open(Class.forName(screen).asSubclass(Activity.class), intent);
            // Any screen counts as filled once some list in it has items, whatever kind of screen
            // it is.
            waitFor(() -> filled(opened.getWindow().getDecorView()));
        }
    }
}
