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
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.Music.Mp3Activity;
import com.obrania.guangchangwu.PublichCunCircleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityLauncherTest extends AppTestCase {
    private Application app;

    @Before
    public void openAScreen() {
        app = RuntimeEnvironment.getApplication();
        // the launcher's calls are made from a screen in front
        Robolectric.buildActivity(Activity.class).setup();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertAction(String name, Intent intent) {
        assertEquals("android.intent.action.d." + name, intent.getAction());
        assertTrue(intent.hasCategory(app.getPackageName()));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // the personal centre opens the frame's space of the item's author (uid)
    @Test
    public void personalCenterOpensTheFrameSpaceOfTheAuthor() {
        SuperBean superBean = new SuperBean();
        superBean.uid = "author7";
        superBean.uuid = "item-uuid";
        ActivityLauncher.startPersonalCenter(superBean);
        Intent intent = next();
        assertAction("ForFrameActivity", intent);
        assertEquals(2011, intent.getIntExtra("Frame_Key", 0));
        assertEquals("author7", intent.getStringExtra("queryUuid"));
        assertEquals("个人中心", intent.getStringExtra("title"));
    }

    @Test
    public void searchHomeAndMusicScreensOpen() {
        ActivityLauncher.startSearchCategoryActivity();
        assertAction("SearchCategoryActivity", next());
        ActivityLauncher.startHomeActivity(new SuperBean());
        assertAction("HomeActivity", next());
        ActivityLauncher.startMp3Activity();
        assertEquals(Mp3Activity.class.getName(), next().getComponent().getClassName());
    }

    // the library's circle-publish action is the village circle's publish screen
    @Test
    public void publishCircleActionOpensTheVillagePublishScreen() {
        Intent intent = new Intent();
        intent.putExtra("fromCunId", "c1");
        ActivityLauncher.startPublishJiaohuiActivity(intent);
        Intent started = next();
        assertAction("PublichJiaohuiCircleActivity", started);
        assertEquals("c1", started.getStringExtra("fromCunId"));
        assertEquals(PublichCunCircleActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void bookDetailOpensItsPageAndNeedsADetailType() {
        ActivityLauncher.startBookDetail("b1", null, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缺少detailType", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ActivityLauncher.startBookDetail("b1", "c2", "3");
        Intent intent = next();
        assertEquals(SuperDetailActivity.class.getName(), intent.getComponent().getClassName());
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
        assertEquals(-1, intent.getIntExtra("id", 0));
    }

    @Test
    public void remenCallsGoToTheApplicationsHandler() {
        final List<String> calls = new ArrayList<>();
        BaseApplication.instance.remenHandler = new BaseApplication.RemenHandler() {
            public void openItem(RemenBean remenBean) {
                calls.add("item " + remenBean.getmId());
            }

            public void openVideo(RemenBean remenBean) {
                calls.add("video " + remenBean.getmId());
            }

            public void openPage(RemenBean remenBean) {
                calls.add("page " + remenBean.getmId());
            }
        };
        RemenBean remenBean = new RemenBean();
        remenBean.setmId("r1");
        ActivityLauncher.openRemenItem(remenBean);
        ActivityLauncher.openRemenVideo(remenBean);
        ActivityLauncher.openRemenPage(remenBean);
        assertEquals("[item r1, video r1, page r1]", calls.toString());
    }
}
