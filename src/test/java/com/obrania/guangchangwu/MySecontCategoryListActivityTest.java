/*
 * Robolectric tests for the joined-circles screen, opened with mId "join". A signed-in user sees
 * three circles, and tapping the first opens XitaiBanziListActivity with that circle's id and
 * title. With no stored user, a toast says no circle was joined. The third test pages through
 * /getJoin with Paging, including a failed page and a refresh at the end. Before each test, a real
 * MusicService is built and bound so the screen's service binding connects.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obrania.guangchangwu.service.MusicService;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MySecontCategoryListActivityTest extends AppTestCase {

    /**
     * Registers the built service's binder for the MusicService component, so a bindService call
     * for that component is connected to this service instance instead of staying unbound.
     */
    @Before
    public void musicService() {
        // Minit(activity, true) binds the music service through the app's Method.
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    private static MySecontCategoryListActivity open() {
        // Each test builds the screen from this same intent, so "join" and the title are what the
        // screen reads on create.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), MySecontCategoryListActivity.class)
                .putExtra("mId", "join").putExtra("title", "我的圈子");
        return Robolectric.buildActivity(MySecontCategoryListActivity.class, tile).setup().get();
    }

    @Test
    public void theJoinedCirclesOfTheUserShowAndOpen() {
        UserInfo user = new UserInfo();
        user.setUuid("u1");
        // Stores the user under the "userinfo" key the screen reads, making uuid u1 the signed-in
        // user whose joined circles are asked for.
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", user);
        MySecontCategoryListActivity activity = open();
        waitFor(() -> activity.collection.size() == 3);

        // Tapping row 0 should start the circle screen with that row's id "c1" and title as
        // extras.
        Rows.row(activity.findViewById(R.id.musiclist_recyclerview), 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(XitaiBanziListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c1", opened.getStringExtra("mId"));
        assertEquals("京剧戏台班子", opened.getStringExtra("title"));
    }

    @Test
    public void noJoinedCircleToastsSo() {
        // No user is stored in this test, so the screen gets no joined circles and shows the toast
        // instead of rows.
        MySecontCategoryListActivity activity = open();
        waitFor(() -> "暂时没有加入任何圈子吆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.collection.size());
    }

    @Test
    public void joinedCirclesPageOnAfterAFailedPageAndAfterARefreshAtTheEnd() throws ReflectiveOperationException {
        // Routes /getJoin to 25 rows whose title fields read "row 0" to "row 24", twenty a page.
        Paging joined = new Paging(backend, "/getJoin", "title");
        MySecontCategoryListActivity activity = open();
        joined.pageThrough(this, activity.findViewById(R.id.musiclist_refreshlayout), () -> activity.collection.size());
    }
}
