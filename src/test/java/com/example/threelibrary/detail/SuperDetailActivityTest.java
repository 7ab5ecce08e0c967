/*
 * Drives the detail screen under Robolectric against the test backend. The screen is opened as a
 * web article, a post with video, a photo post, a message board or a reply thread. Tests check its
 * header, comment list and count badge, and its likes, replies, reports, deletes, collects and
 * share. The helpers lay the comment list out very tall so rows far down are built, pick out rows
 * by their nickname view, and read or tap texts in the latest dialog. Comments, Squares and
 * Collects read the backend's stored state back.
 */
package com.example.threelibrary.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.belsatra.baselibrary.BaseMethod;
import com.belsatra.baselibrary.model.ShareInfo;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.R;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.AppTestCase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Collects;
import backend.Comments;
import backend.Squares;

public class SuperDetailActivityTest extends AppTestCase {

    private static void signIn(String uuid) {
        UserInfo user = new UserInfo();
        user.setUuid(uuid);
        // Only the uuid is set. A stored "userinfo" is enough for the screen to post as that user,
        // while without it sending opens the login chooser.
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", user);
    }

    private static SuperDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(SuperDetailActivity.class, intent).setup().get();
    }

    /** Opens the screen as a post body does (SpaceFragment, CunDetailFragment). */
    private static SuperDetailActivity openPost(String mId, int id, int fun) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("mId", mId);
        bundle.putInt("fun", fun);
        return open(new Intent(RuntimeEnvironment.getApplication(), SuperDetailActivity.class).putExtras(bundle));
    }

    /** Lays the comment list out whole and gives its comment rows, top to bottom. */
    private static List<View> rows(SuperDetailActivity activity) {
        WrapRecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a nickname view count as comment rows, so the detail header
            // and other children are skipped.
            if (list.getChildAt(i).findViewById(R.id.nickname) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void layout(View view) {
        // Exactly 1080 wide and 200000 tall: the height is far past a screen, so the RecyclerView
        // lays out rows that would otherwise stay off screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200000);
    }

    public static List<String> contents(SuperDetailActivity activity) {
        List<String> contents = new ArrayList<>();
        for (View row : rows(activity)) contents.add(text(row, R.id.content));
        return contents;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The detail header (the first header of the comment list). */
    public static View header(SuperDetailActivity activity) {
        WrapRecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        // The list is laid out first so that child 0, the header, exists before it is read.
        return list.getChildAt(0);
    }

    private static String badge(SuperDetailActivity activity) {
        // Reads the badge's centre text as a string, since it can show "99+".
        return ((SuperTextView) activity.findViewById(R.id.comment_sum)).getCenterTextView().getText().toString();
    }

    /** Types into the comment bar and sends, as the user does. */
    private static void send(SuperDetailActivity activity, String text) {
        // Tapping msg_edit_tv first brings up the input bar whose msg_edit_text and submit are
        // used next.
        activity.findViewById(R.id.msg_edit_tv).performClick();
        ((EditText) activity.findViewById(R.id.msg_edit_text)).setText(text);
        activity.findViewById(R.id.submit).performClick();
    }

    /** Taps the choice with this text in the open bottom dialog. */
    private static void choose(String choice) {
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice));
        // Idles the main looper so the choice's click handler and anything it posts have run
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView with exactly this text. It clicks the first match and
     * returns performClick's result, or false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static List<String> choices() {
        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> into) {
        // Gathers every TextView's text in the dialog, depth first, so labels that are not choices
        // are included too.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void articleFromOpenWebPageShowsTitleAndLoadsTheUrl() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("webTitle", "戏聚北京”大赛落幕");
        bundle.putString("mId", "658faee1e84853e6");
        bundle.putString("webUrl", TrStatic.baseUrl + "/article/658faee1e84853e6");
        // openWebPage starts the screen from the application, so the started intent is read from
        // the application's shadow.
        TrStatic.openWebPage(bundle);
        SuperDetailActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals("戏聚北京”大赛落幕", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The WebView shadow only records the loaded url. The page is fetched directly to check
        // that the backend serves the article with its title.
        assertEquals(TrStatic.baseUrl + "/article/658faee1e84853e6", shadowOf(activity.webView).getLastLoadedUrl());
        String page = new String(new java.net.URL(TrStatic.baseUrl + "/article/658faee1e84853e6").openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("戏聚北京”大赛落幕"));
        // its comments below the page
        waitFor(() -> contents(activity).size() == 1);
        assertEquals("祝贺获奖的戏班", contents(activity).get(0));
    }

    @Test
    public void postDetailShowsThePostFromTheBackendAndItsVideoCoverOpensThePlayer() {
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        // The header fills once the post's detail answers, so the test waits for the author's
        // name.
        waitFor(() -> text(header(activity), R.id.name).equals("张桂兰"));
        View header = header(activity);
        assertEquals("今晚在村口广场跳了新学的《最炫民族风》", text(header, R.id.content));
        assertFalse(text(header, R.id.time).isEmpty());
        assertEquals(View.VISIBLE, header.findViewById(R.id.zuopin_wrap).getVisibility());

        // Tapping the video area starts BigVideoActivity with the post's video file as served by
        // the local backend.
        header.findViewById(R.id.zuopin_wrap).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigVideoActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/file/sq0001.mp4", played.getStringExtra("videoUrl"));

        // comments newest first, replies under their comment
        waitFor(() -> contents(activity).size() == 2);
        assertEquals("这是哪个村的广场？", contents(activity).get(0));
        CommentListTextView replies = rows(activity).get(0).findViewById(R.id.commentlist);
        // Both replies to the first comment are children of its CommentListTextView. The second
        // child reads as the replier, the reply word, the replied-to author and the text.
        assertEquals(2, replies.getChildCount());
        assertEquals("王建国 回复 张桂兰：好嘞，周末就去", ((TextView) replies.getChildAt(1)).getText().toString());
        // The badge counts comments and replies together: 2 comments plus 2 replies make 4.
        assertEquals("4", badge(activity));
    }

    @Test
    public void photoDetailShowsThePicturesInTwoColumnsForFour() {
        SuperDetailActivity activity = openPost("sq0003", 3, 4);
        waitFor(() -> text(header(activity), R.id.name).equals("王建国"));
        RecyclerView grid = header(activity).findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, header(activity).findViewById(R.id.img_wrap).getVisibility());
        // Four pictures are shown in a grid of 2 spans, so two rows of two.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void commentsComeTwentyAPageNewestFirstAndLoadMoreBringsTheRest() {
        // The data's comments are from 2024: the first page starts from now, not from a fixed 2022 time.
        SuperDetailActivity activity = openPost("sq0002", 2, 2);
        // The post has 25 comments. The first page brings 20, and the badge already shows the
        // total, 25.
        waitFor(() -> contents(activity).size() == 20);
        assertEquals("收藏了", contents(activity).get(0));
        assertEquals("25", badge(activity));

        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        long end = System.currentTimeMillis() + 10000;
        while (contents(activity).size() < 25 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(25, contents(activity).size());
        assertEquals("跳得真好", contents(activity).get(24));
    }

    @Test
    public void aNewCommentAppearsFirstAndTheBackendHoldsIt() {
        signIn("u1005");
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        waitFor(() -> contents(activity).size() == 2);

        // The new comment shows first with the signed-in user's nickname, and the badge goes from
        // 4 to 5.
        send(activity, "我也来凑个热闹");
        waitFor(() -> contents(activity).size() == 3);
        assertEquals("我也来凑个热闹", contents(activity).get(0));
        assertEquals("刘德胜", text(rows(activity).get(0), R.id.nickname));
        // Comments.children with a null parent gives the post's top-level comments, and its first
        // entry is the one just sent.
        JsonObject held = Comments.children("sq0001", null).get(0);
        assertEquals("我也来凑个热闹", held.get("content").getAsString());
        assertEquals("u1005", held.get("uuid").getAsString());
        assertEquals("5", badge(activity));
    }

    @Test
    public void signedOutOrEmptyNothingIsSent() {
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        waitFor(() -> contents(activity).size() == 2);
        // Clears earlier starts so the next started activity read below is the one this send
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Signed out, sending opens the login chooser instead of posting.
        send(activity, "没登录也想说");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChooseLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signIn("u1005");
        // Signed in, blank text is refused with a toast, and the backend still holds 4 comments
        // for the post.
        send(activity, "   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Comments.count("sq0001"));
    }

    @Test
    public void aReplyShowsUnderItsParentAndAReplyToAReplyNamesWhomItAnswers() {
        signIn("u1004");
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        waitFor(() -> contents(activity).size() == 2);

        // tap the comment, then reply
        rows(activity).get(1).performClick();
        // Tapping a row puts the bar in reply mode, with a hint naming that comment's author.
        assertEquals("回复李秀英", ((EditText) activity.findViewById(R.id.msg_edit_text)).getHint().toString());
        send(activity, "谢谢捧场");
        // The reply shows under comment c0001 and is stored with parentMId c0001. It adds no
        // top-level row, so there are still 2.
        waitFor(() -> ((CommentListTextView) rows(activity).get(1).findViewById(R.id.commentlist)).getChildCount() == 1);
        assertEquals("赵红梅：谢谢捧场", ((TextView) ((ViewGroup) rows(activity).get(1).findViewById(R.id.commentlist)).getChildAt(0)).getText().toString());
        assertEquals("c0001", Comments.children("sq0001", "c0001").get(0).get("parentMId").getAsString());
        assertEquals(2, contents(activity).size());

        // tap 张桂兰's reply under 王建国's comment, then answer her
        ((ViewGroup) rows(activity).get(0).findViewById(R.id.commentlist)).getChildAt(0).performClick();
        send(activity, "我也去");
        // A reply to a reply goes to the same parent, c0002, which now has 3 replies. It records
        // whom it answers in toId and toUuid.
        waitFor(() -> ((ViewGroup) rows(activity).get(0).findViewById(R.id.commentlist)).getChildCount() == 3);
        JsonObject reply = Comments.children("sq0001", "c0002").get(0);
        assertEquals(3, reply.get("toId").getAsInt());
        assertEquals("u1001", reply.get("toUuid").getAsString());
    }

    @Test
    public void likeThenUnlikeMovesTheCountAndTheBackendHoldsIt() {
        signIn("u1005");
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        waitFor(() -> contents(activity).size() == 2);
        View row = rows(activity).get(1);
        assertEquals("2", text(row, R.id.comment_total));

        row.findViewById(R.id.dolike).performClick();
        // The count moves from 2 to 3 at once on tap, before the backend answers. The backend is
        // then checked for the like and a count of 3.
        assertEquals("3", text(rows(activity).get(1), R.id.comment_total));
        waitFor(() -> Squares.liked("u1005", "c0001"));
        assertEquals(3, Squares.likeCount("c0001"));

        rows(activity).get(1).findViewById(R.id.dellike).performClick();
        // After the like the row offers dellike, and unliking brings both the row and the backend
        // back to 2.
        assertEquals("2", text(rows(activity).get(1), R.id.comment_total));
        waitFor(() -> !Squares.liked("u1005", "c0001"));
        assertEquals(2, Squares.likeCount("c0001"));
    }

    @Test
    public void reportReachesTheBackend() {
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        waitFor(() -> contents(activity).size() == 2);

        // more_fun opens a bottom dialog of choices for that comment.
        rows(activity).get(1).findViewById(R.id.more_fun).performClick();
        choose("举报");
        waitFor(() -> Comments.reports().size() == 1);
        JsonObject report = Comments.reports().get(0);
        // The report is stored for comment c0001 with reportType 2 and discussType 1002.
        assertEquals("c0001", report.get("mId").getAsString());
        assertEquals(2, report.get("reportType").getAsInt());
        assertEquals(1002, report.get("discussType").getAsInt());
        waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onTheMessageBoardOnlyOwnCommentsCanBeDeleted() {
        signIn("u1003");
        // fun 25 opens the message board. Delete is offered only on the signed-in user's own
        // comment.
        SuperDetailActivity activity = openPost("sq0001", 1, 25);
        waitFor(() -> contents(activity).size() == 2);

        rows(activity).get(1).findViewById(R.id.more_fun).performClick();
        // Row 1 belongs to someone else, so its dialog has no delete. The dialog is dismissed
        // before the next one opens.
        assertFalse(choices().contains("删除"));
        ShadowDialog.getLatestDialog().dismiss();

        rows(activity).get(0).findViewById(R.id.more_fun).performClick();
        choose("删除");
        waitFor(() -> contents(activity).size() == 1);
        assertEquals("跳得真带劲！", contents(activity).get(0));
        // Comments.find gives null once c0002 is removed.
        assertNull(Comments.find("c0002", 0));
    }

    @Test
    public void aMessageRowOpensItsReplyThreadWhereRepliesArePosted() {
        signIn("u1002");
        SuperDetailActivity board = openPost("sq0001", 1, 25);
        waitFor(() -> contents(board).size() == 2);
        // On the board, tapping a row opens a new detail screen as a reply thread instead of a
        // reply bar.
        rows(board).get(0).performClick();
        Intent thread = shadowOf(board).getNextStartedActivity();
        // The thread is marked by detailType "504", with the tapped comment's mId as
        // queryParentMId.
        assertEquals("504", thread.getStringExtra("detailType"));
        assertEquals("c0002", thread.getStringExtra("queryParentMId"));

        SuperDetailActivity activity = open(thread);
        // The thread's header shows the tapped comment itself, and its rows are that comment's
        // replies, newest first.
        waitFor(() -> text(header(activity), R.id.name).equals("王建国"));
        assertEquals("这是哪个村的广场？", text(header(activity), R.id.content));
        waitFor(() -> contents(activity).size() == 2);
        assertEquals("好嘞，周末就去", contents(activity).get(0));

        send(activity, "欢迎欢迎");
        waitFor(() -> contents(activity).size() == 3);
        assertEquals("欢迎欢迎", contents(activity).get(0));
        // A comment sent in the thread is stored as a reply to c0002.
        assertEquals("c0002", Comments.children("sq0001", "c0002").get(0).get("parentMId").getAsString());
    }

    @Test
    public void collectThenUncollectReachesTheBackendAndShowsOnReopen() {
        signIn("u1001");
        SuperDetailActivity activity = openPost("sq0002", 2, 2);
        waitFor(() -> contents(activity).size() == 20);
        activity.findViewById(R.id.ic_comment_collect).performClick();
        // Collecting stores the post for the user under type "3", along with the post's title.
        waitFor(() -> Collects.isCollected("u1001", "sq0002", "3"));
        assertEquals("秧歌队排练，大家精神头十足", Collects.of("u1001").get(0).get("title").getAsString());

        SuperDetailActivity again = openPost("sq0002", 2, 2);
        // A fresh screen reads the collected state from the backend and shows the collected icon.
        // Tapping that icon removes the collect.
        waitFor(() -> again.findViewById(R.id.ic_comment_collected).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.ic_comment_collected).performClick();
        waitFor(() -> !Collects.isCollected("u1001", "sq0002", "3"));
    }

    @Test
    public void shareHandsTheBackendsShareInfoToTheAppsProvider() {
        List<ShareInfo> shared = new ArrayList<>();
        // baseMethod is replaced by a dynamic proxy that records the ShareInfo of weixinShare and
        // returns null for every call, so no share screen opens.
        BaseApplication.baseMethod = (BaseMethod) Proxy.newProxyInstance(BaseMethod.class.getClassLoader(),
                new Class[]{BaseMethod.class}, (proxy, method, args) -> {
                    if (method.getName().equals("weixinShare")) shared.add((ShareInfo) args[0]);
                    return null;
                });
        SuperDetailActivity activity = openPost("sq0001", 1, 2);
        // Share uses shareInfo, which the screen loads from the backend, so the test waits for it
        // before tapping lo_share.
        waitFor(() -> activity.shareInfo != null);
        activity.findViewById(R.id.lo_share).performClick();
        assertEquals(1, shared.size());
        // The title and the share address both come from the backend's share info for the post.
        assertEquals("张桂兰的动态", shared.get(0).getTitle());
        assertTrue(shared.get(0).getUrl().endsWith("/share/sq0001"));
    }

    @Test
    public void overNinetyNineTheBadgeShows99PlusAndStaysSoAfterAComment() throws InterruptedException {
        JsonObject last = null;
        // Adds 100 comments to sq0006 straight into the backend, so the count is over 99.
        for (int i = 0; i < 100; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("itemId", "sq0006");
            comment.addProperty("uuid", "u1003");
            comment.addProperty("content", "第" + i + "条");
            last = Comments.add(comment);
        }
        // Added faster than one a millisecond, each is dated 1 ms after the one before, so up to
        // 99 ms ahead; the screen lists the comments older than its opening: let them all be past.
        while (System.currentTimeMillis() <= last.get("createTime").getAsLong()) Thread.sleep(1);
        signIn("u1001");
        SuperDetailActivity activity = openPost("sq0006", 6, 2);
        // The badge caps at "99+", while the first page still holds 20 rows.
        waitFor(() -> "99+".equals(badge(activity)) && contents(activity).size() == 20);

        send(activity, "再来一条");
        // After one more comment the backend holds 101 and the new comment is first. The badge
        // stays "99+".
        waitFor(() -> Comments.count("sq0006") == 101 && "再来一条".equals(contents(activity).get(0)));
        assertEquals("99+", badge(activity));
    }

    @Test
    public void leavingBeforeThePostsAndTheirCommentsAnswerEndsQuietly() {
        CountDownLatch left = new CountDownLatch(1);
        JsonObject author = new JsonObject();
        author.addProperty("nickname", "张桂兰");
        // Each of these routes blocks on the latch, so no answer reaches a screen until after it
        // is destroyed. Then each route answers with data built from the same author object.
        for (String path : new String[]{"/commentListByTime", "/iscollect", "/squareDetail", "/getPhotoDetail", "/discussDetail"}) {
            backend.route(path, request -> {
                left.await();
                return Backend.answer(1, "0", author, List.of(author));
            });
        }
        Intent post = new Intent(RuntimeEnvironment.getApplication(), SuperDetailActivity.class).putExtra("mId", "sq0001");
        // Three kinds of detail (fun 2, fun 1 and a reply thread) are each set up, then paused,
        // stopped and destroyed while their requests hang.
        for (Intent detail : new Intent[]{new Intent(post).putExtra("fun", 2), new Intent(post).putExtra("fun", 1),
                new Intent(post).putExtra("detailType", "504").putExtra("queryParentMId", "c0002")}) {
            Robolectric.buildActivity(SuperDetailActivity.class, detail).setup().pause().stop().destroy();
        }
        // Releasing the latch lets the held requests answer after the screens are gone. The test
        // has no asserts and passes as long as nothing throws.
        left.countDown();
        letRequestsAnswer();
    }

    @Test
    public void topModeShowsTheFirstThreeComments() {
        SuperDetailActivity activity = openPost("sq0002", 2, 2);
        waitFor(() -> contents(activity).size() == 20);
        // No screen opens the top preview: it is built here on the detail screen's comment list.
        new CommentPresent(activity, "sq0002", 2, "top", null) {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        }.initCommitView();
        // After initCommitView the list shows only the first three comments and reveals the
        // more_comment link.
        waitFor(() -> contents(activity).size() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_comment).getVisibility());
    }
}
