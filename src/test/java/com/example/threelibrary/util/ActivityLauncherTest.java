/*
 * Checks that ActivityLauncher and VideoLauncher start the expected screens with the expected
 * extras, reading each launch from the application's shadow instead of running the target. Some
 * launches are custom actions, which assertAction checks for the action name, the app's package as
 * category and FLAG_ACTIVITY_NEW_TASK. The others are explicit component intents, checked by class
 * name. next() takes the oldest recorded launch, so a test that makes several calls reads them
 * back in call order.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.Dialog;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.video.VideoHaokanActivity;
import com.example.threelibrary.video.VideoYouKuActivity;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.Music.Mp3Activity;
import com.obrania.guangchangwu.PublichCunCircleActivity;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityLauncherTest extends AppTestCase {
    /**
     * Launches are read from this application's shadow, not from the screen that openAScreen
     * builds.
     */
    private Application app;

    @Before
    public void openAScreen() {
        app = RuntimeEnvironment.getApplication();
        // the launcher's calls are made from a screen in front
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Returns null when nothing was started, and bookDetailOpensItsPageAndNeedsADetailType relies
     * on that.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertAction(String name, Intent intent) {
        // The expected action is the given name behind the prefix "android.intent.action.d.", so
        // "HomeActivity" must arrive as "android.intent.action.d.HomeActivity".
        assertEquals("android.intent.action.d." + name, intent.getAction());
        assertTrue(intent.hasCategory(app.getPackageName()));
        // Only the NEW_TASK bit is masked out, so other flags on the intent do not affect the
        // check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // the personal centre opens the frame's space of the item's author (uid)
    @Test
    public void personalCenterOpensTheFrameSpaceOfTheAuthor() {
        // Both uid and uuid are set to show that the launch carries the author's uid as queryUuid,
        // not the item's uuid.
        SuperBean superBean = new SuperBean();
        superBean.uid = "author7";
        superBean.uuid = "item-uuid";
        ActivityLauncher.startPersonalCenter(superBean);
        Intent intent = next();
        assertAction("ForFrameActivity", intent);
        // The default of 0 makes a missing Frame_Key fail instead of passing by chance.
        assertEquals(2011, intent.getIntExtra("Frame_Key", 0));
        assertEquals("author7", intent.getStringExtra("queryUuid"));
        assertEquals("个人中心", intent.getStringExtra("title"));
    }

    @Test
    public void searchHomeAndMusicScreensOpen() {
        ActivityLauncher.startSearchCategoryActivity();
        assertAction("SearchCategoryActivity", next());
        // A SuperBean with no fields set is enough for the home launch.
        ActivityLauncher.startHomeActivity(new SuperBean());
        assertAction("HomeActivity", next());
        ActivityLauncher.startMp3Activity();
        // The music screen is started by class, not by action, so only its component is checked.
        assertEquals(Mp3Activity.class.getName(), next().getComponent().getClassName());
    }

    // the library's circle-publish action is the village circle's publish screen
    @Test
    public void publishCircleActionOpensTheVillagePublishScreen() {
        Intent intent = new Intent();
        intent.putExtra("fromCunId", "c1");
        // The extras of the given intent must reach the launch unchanged, as fromCunId shows.
        ActivityLauncher.startPublishJiaohuiActivity(intent);
        Intent started = next();
        assertAction("PublichJiaohuiCircleActivity", started);
        assertEquals("c1", started.getStringExtra("fromCunId"));
        // Resolving the started intent through the package manager shows which activity is
        // registered for the action, here PublichCunCircleActivity.
        assertEquals(PublichCunCircleActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void bookDetailOpensItsPageAndNeedsADetailType() {
        // With an empty detailType no screen starts, and a toast is shown instead.
        ActivityLauncher.startBookDetail("b1", null, "");
        // Runs the main looper, so any work posted to it, such as the toast, has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缺少detailType", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ActivityLauncher.startBookDetail("b1", "c2", "3");
        Intent intent = next();
        assertEquals(SuperDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The URL is webBaseUrl plus a hash route with chapterMId, bookMId and detailType as its
        // query. Calling ("b1", "c2", "3") gives
        // ...bookDetail?chapterMId=c2&bookMId=b1&detailType=3, so the arguments are book, chapter,
        // type.
        assertEquals(BaseApplication.webBaseUrl + "#/pages/book/bookDetail?chapterMId=c2&bookMId=b1&detailType=3",
                intent.getStringExtra("webUrl"));
    }

    @Test
    public void webViewCallOpensTheArticleModeOfTheDetailScreen() {
        Dialog dialog = new Dialog();
        dialog.webTitle = "公告";
        dialog.webUrl = TrStatic.API + "/article/a1";
        ActivityLauncher.startWebViewActivity(dialog);
        Intent intent = next();
        assertEquals(SuperDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("公告", intent.getStringExtra("webTitle"));
        assertEquals(TrStatic.API + "/article/a1", intent.getStringExtra("webUrl"));
        // A web article is expected to arrive with id -1. The default of 0 makes a missing extra
        // fail.
        assertEquals(-1, intent.getIntExtra("id", 0));
    }

    // the app's handler opens a video item in the YouKu player, a video or page in the Haokan
    // player (with videoUrl), each with the item's extras
    @Test
    public void remenCallsOpenThePlayersThroughTheAppsHandler() {
        RemenBean remenBean = new RemenBean();
        remenBean.setmId("yk02");
        remenBean.setParentMId("ykp01");
        remenBean.setvIndex(1);
        remenBean.setFrom("优酷");
        remenBean.setTitle("鬼步舞新曲 2");
        remenBean.setStatus("在线");
        remenBean.setDetailType("1");
        remenBean.setFun(1);
        remenBean.setVideoUrl("http://127.0.0.1:18080/media/yk02.m3u8");
        // openRemenItem sends this online item to VideoYouKuActivity with a url of
        // TrStatic.baseUrl + "/xiquDetail/" + mId. It passes no videoUrl, even though the bean has
        // one.
        ActivityLauncher.openRemenItem(remenBean);
        Intent item = next();
        assertEquals(VideoYouKuActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(TrStatic.baseUrl + "/xiquDetail/yk02", item.getStringExtra("url"));
        assertEquals("ykp01", item.getStringExtra("parentMId"));
        assertEquals(1, item.getIntExtra("vIndex", -1));
        assertEquals("鬼步舞新曲 2", item.getStringExtra("title"));
        assertNull(item.getStringExtra("videoUrl"));

        // openRemenVideo and openRemenPage both open VideoHaokanActivity, and the video call
        // passes the bean's videoUrl through.
        ActivityLauncher.openRemenVideo(remenBean);
        Intent video = next();
        assertEquals(VideoHaokanActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/media/yk02.m3u8", video.getStringExtra("videoUrl"));
        assertEquals("ykp01", video.getStringExtra("parentMId"));

        ActivityLauncher.openRemenPage(remenBean);
        assertEquals(VideoHaokanActivity.class.getName(), next().getComponent().getClassName());
    }

    // an offline item carries its fun and detail type too
    @Test
    public void offlineItemsCarryFunAndDetailType() {
        RemenBean remenBean = new RemenBean();
        remenBean.setmId("hk01");
        remenBean.setFrom("mp4");
        remenBean.setStatus("离线");
        remenBean.setDetailType("5");
        remenBean.setFun(2);
        // VideoLauncher is called directly here. Each of its three entry points must carry status,
        // mId, fun and detailType.
        VideoLauncher.openRemenItem(remenBean);
        VideoLauncher.openRemenVideo(remenBean);
        VideoLauncher.openRemenPage(remenBean);
        // The three next() calls run left to right, so the launches are read in the order they
        // were made.
        for (Intent intent : new Intent[]{next(), next(), next()}) {
            assertEquals("离线", intent.getStringExtra("status"));
            assertEquals("hk01", intent.getStringExtra("mId"));
            assertEquals(2, intent.getIntExtra("fun", 0));
            assertEquals("5", intent.getStringExtra("detailType"));
        }
    }
}
