/*
 * Tests the Me tab of the frame screen, frame key 2011, against the backend's Squares post store.
 * The static helpers are shared with other tests: signIn stores a UserInfo under "userinfo", and
 * frame starts ForFrameActivity as the launcher's action would, with the key in the extras. row
 * measures a list 1080 px wide with unbounded height so all its rows lay out, and pull runs
 * autoLoadMore or autoRefresh between two-second looper idles. openMeTab sets the screen field,
 * which later assertions use for header views and started intents, and it waits for the first 20
 * posts. The tests cover the profile and counts, paging and refresh with new posts, likes,
 * signed-out taps, a picture post's taps, the end of paging and an answer without a user.
 */
package com.obrania.guangchangwu.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.XPopup.CustomImageViewerPopup;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.ForFrameActivity;
import com.obrania.guangchangwu.Paging;
import com.obrania.guangchangwu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.Squares;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SpaceFragmentTest extends AppTestCase {
    /**
     * Set by openMeTab; each test must call that before it reads header views or started intents.
     */
    private ForFrameActivity screen;

    /**
     * Stores a UserInfo carrying only its uuid; tests that skip this start with no stored user,
     * because Robolectric resets preferences between tests.
     */
    public static void signIn(String uuid) {
        UserInfo user = new UserInfo();
        user.setUuid(uuid);
        SharedPreferenceUtil.putBean(BaseApplication.instance, "userinfo", user);
    }

    /** The frame screen as ActivityLauncher.startForFrameActivity starts it. */
    public static ForFrameActivity frame(int key, Bundle bundle) {
        Intent intent = new Intent("android.intent.action.d.ForFrameActivity");
        // The key goes into the caller's bundle, which is changed in place.
        bundle.putInt("Frame_Key", key);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(ForFrameActivity.class, intent).setup().get();
    }

    public static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View row(RecyclerView list, int position) {
        // An UNSPECIFIED height lets the list take the height its rows need, and the layout uses
        // that measured height, so every row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Me tab: the space with no one named, so the signed-in user's profile and the square's posts. */
    private RecyclerView openMeTab() {
        // An empty bundle leaves queryUuid unset.
        screen = frame(2011, new Bundle());
        final RecyclerView posts = list(screen, R.id.recyclerView);
        // The adapter is null-checked first, since polling can begin before the list has one.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 20);
        return posts;
    }

    /** Pulls up (or down) as the user does: the layout's animation runs, then its listener. */
    static void pull(SmartRefreshLayout layout, boolean up) {
        // The idles let an earlier load's finish animation end. autoLoadMore and autoRefresh
        // return false when they do not start, and the assertion turns that into a failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(up ? layout.autoLoadMore() : layout.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void meTabShowsProfileCountsAndTheFirstTwentyPostsAndHearsProfileChanges() {
        signIn("u1002");
        RecyclerView posts = openMeTab();
        // The nickname comes from a separate profile request, so it is polled after the posts.
        waitFor(() -> "李秀英".equals(((TextView) screen.findViewById(R.id.nickname)).getText().toString()));
        assertEquals("签名：秧歌队队长", ((TextView) screen.findViewById(R.id.signature)).getText().toString());
        // Rows follow the store's order, so row 0 shows the first stored post.
        assertEquals(Squares.all().get(0).get("summary").getAsString(), text(row(posts, 0), R.id.content));
        RecyclerView categories = list(screen, R.id.categoryRecyclerView);
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        View posted = row(categories, 0);
        assertEquals("动态", text(posted, R.id.key));
        int own = 0;
        // The "动态" count must equal the number of stored posts whose uid is the signed-in user's,
        // counted here from the same store.
        for (JsonObject post : Squares.all()) if ("u1002".equals(post.get("uid").getAsString())) own++;
        assertEquals(String.valueOf(own), text(posted, R.id.value));

        // signing out or changing the profile tells the tab, which drops the shown user
        EventBus.getDefault().post(new EventUtil().setMsg("myinfoChange"));
        // Checked right after posting, with no wait.
        assertEquals("", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void loadMoreBringsTheNextPageAndARefreshStartsPagingAgain() {
        RecyclerView posts = openMeTab();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // One pull must reach the store's full size, so all stored posts fit in the first two
        // pages.
        int total = Squares.all().size();
        pull(refresh, true);
        waitFor(() -> posts.getAdapter().getItemCount() == total);
        assertEquals(Squares.all().get(20).get("summary").getAsString(), text(row(posts, 20), R.id.content));

        // the second page was short; new posts arrive, and after a refresh paging goes on to the end
        // (newest first, all older than the refresh's cursor, its time, however soon it comes)
        long before = System.currentTimeMillis() - 1;
        // Twenty posts stamped at before, before - 1, and so on down to before - 19, so they sort
        // newest first as 新动态0 to 新动态19.
        for (int i = 0; i < 20; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("uid", "u1001");
            post.addProperty("summary", "新动态" + i);
            post.addProperty("stype", 0);
            post.addProperty("createTime", before - i);
            Squares.add(post);
        }
        pull(refresh, false);
        // After the refresh, the first page is exactly the twenty new posts and the count resets
        // to 20.
        waitFor(() -> text(row(posts, 0), R.id.content).equals("新动态0") && posts.getAdapter().getItemCount() == 20);
        pull(refresh, true);
        // The next page brings 20 of the older posts: 20 + 20 = 40.
        waitFor(() -> posts.getAdapter().getItemCount() == 40);
        pull(refresh, true);
        // The last page brings the rest of the older posts, so the count ends at total + 20.
        waitFor(() -> posts.getAdapter().getItemCount() == total + 20);
    }

    @Test
    public void likeThenUnlikeMovesTheCountAndTheBackendHoldsItAndTheAvatarOpensTheProfile() {
        signIn("u1005");
        // u1001 likes the first post beforehand, so the count starts above zero while u1005 has
        // not liked it yet.
        String mId = Squares.all().get(0).get("mId").getAsString();
        Squares.like("u1001", mId, true);
        RecyclerView posts = openMeTab();
        View first = row(posts, 0);
        int likes = Squares.likeCount(mId);
        // The visible unLike view marks a post the signed-in user has not liked; clicking it likes
        // the post.
        assertEquals(View.VISIBLE, first.findViewById(R.id.unLike).getVisibility());
        first.findViewById(R.id.unLike).performClick();
        // The count on screen moves at once, while the backend's copy is polled separately.
        assertEquals(String.valueOf(likes + 1), text(first, R.id.likes_total));
        waitFor(() -> Squares.liked("u1005", mId));
        first.findViewById(R.id.liked).performClick();
        assertEquals(String.valueOf(likes), text(first, R.id.likes_total));
        waitFor(() -> !Squares.liked("u1005", mId));
        // After the unlike, the store's count is back to its starting value.
        assertEquals(likes, Squares.likeCount(mId));

        screen.findViewById(R.id.avatar).performClick();
        // Signed in, the header avatar opens the profile editor.
        assertEquals(InfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutLikeAndAvatarOpenTheSignIn() {
        RecyclerView posts = openMeTab();
        waitFor(() -> "去登陆".equals(((TextView) screen.findViewById(R.id.nickname)).getText().toString()));
        // Signed out, the row's like starts sign-in through the application, while the header
        // avatar starts it from the screen.
        row(posts, 0).findViewById(R.id.unLike).performClick();
        assertEquals(ChooseLoginActivity.class.getName(), shadowOf(BaseApplication.instance).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.avatar).performClick();
        assertEquals(ChooseLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostOpensItsDetailItsPictureViewerItsAuthorAndItsVillage() {
        RecyclerView posts = openMeTab();
        JsonObject post = null;
        int at = 0;
        // Scans the first page for a post with stype 3, the kind whose row holds the picture list
        // used below.
        for (; at < 20; at++) {
            post = Squares.all().get(at);
            if (post.get("stype").getAsInt() == 3) break;
        }
        View row = row(posts, at);

        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.get("mId").getAsString(), detail.getStringExtra("mId"));
        assertEquals(post.get("id").getAsInt(), detail.getIntExtra("id", 0));
        // Square posts open the detail with fun 2, where articles in RuralTest use 3.
        assertEquals(2, detail.getIntExtra("fun", 0));

        RecyclerView pictures = row.findViewById(R.id.itemRecyclerView);
        // row lays out the nested picture list so that its first image is bound.
        row(pictures, 0).findViewById(R.id.image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer is the latest dialog, and the first child of its content is the
        // CustomImageViewerPopup.
        assertTrue(viewer.findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0) instanceof CustomImageViewerPopup);
        // Dismissed before the next taps on the row.
        viewer.dismiss();

        row.findViewById(R.id.header_wrap).performClick();
        Intent author = shadowOf(BaseApplication.instance).getNextStartedActivity();
        assertEquals("android.intent.action.d.ForFrameActivity", author.getAction());
        assertEquals(2011, author.getIntExtra("Frame_Key", 0));
        // The author opens the same space frame, 2011, with the author's uid as queryUuid.
        assertEquals(post.get("uid").getAsString(), author.getStringExtra("queryUuid"));

        row.findViewById(R.id.cun_msg).performClick();
        Intent village = shadowOf(BaseApplication.instance).getNextStartedActivity();
        // The village opens frame 2012 with the post's village id and name.
        assertEquals(2012, village.getIntExtra("Frame_Key", 0));
        assertEquals(post.get("cunId").getAsString(), village.getStringExtra("queryCunId"));
        assertEquals(post.get("cunMsg").getAsString(), village.getStringExtra("title"));
    }

    @Test
    public void aDragPastTheLastPageAsksNoFurtherPage() throws ReflectiveOperationException {
        // Created before the tab opens, so it records the tab's page requests.
        Paging posts = new Paging(backend, "/squareList", "summary");
        RecyclerView list = openMeTab();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        pull(refresh, true);
        // 25 after one pull: the second page was short, so the list has reached its end.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Only requests made after this point are checked.
        posts.asked.clear();
        Paging.drag(refresh);
        letRequestsAnswer();
        // An empty list means the drag past the end asked the backend for no page.
        assertEquals(List.of(), posts.asked);
    }

    @Test
    public void anAnswerWithoutTheUserLeavesTheHeaderBlankAndTheTabWorking() {
        // /queryUserinfo now answers with an empty list, so the answer names no user.
        backend.route("/queryUserinfo", request -> Backend.list(List.of()));
        openMeTab();
        letRequestsAnswer();
        // The nickname stays empty, while openMeTab still saw twenty posts, so a missing user does
        // not stop the tab.
        assertEquals("", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
    }
}
