/*
 * Tests the signed-in user's collection and works screens against the backend. signIn stores a
 * UserInfo under "userinfo" in shared preferences, and backend.Collects seeds the collected items.
 * The tests check that a row's delete, confirmed in a SweetAlert dialog, removes the row from the
 * list and from the backend. They also check that drafts and published works are labelled and that
 * only drafts show a delete, and that empty first pages show a no-content text. Finally, both
 * lists page on through Paging, and a failed refresh leaves the layout idle.
 */
package com.obrania.guangchangwu;

import static com.obrania.guangchangwu.sannong.RuralTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import backend.Collects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyPiecesTest extends AppTestCase {

    /**
     * Stores a user with only a uuid set, as the signed-in user the screens read.
     */
    private static void signIn(String uuid) {
        UserInfo user = new UserInfo();
        user.setUuid(uuid);
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", user);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The backend's answer to a path, as a client would ask it. */
    private static String ask(String path) throws IOException {
        try (InputStream in = new URL(TrStatic.API_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the row's delete and confirms in the dialog that asks. */
    private static void delete(View row) {
        // The delete button only opens a confirmation; the row is removed only once the dialog's
        // confirm button is pressed.
        row.findViewById(R.id.del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void deletingACollectedItemDropsItHereAndOnTheBackend() {
        signIn("u1001");
        // Two items belong to u1001 and one to u1003; the u1003 item must not appear on u1001's
        // list.
        Collects.add("u1001", "sa101", "3", "水稻种植第1讲", "");
        Collects.add("u1001", "sa201", "3", "苹果树修剪", "");
        Collects.add("u1003", "sa301", "3", "生猪防疫", "");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent().putExtra("title", "我的收藏")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The item added second is the first row.
        assertEquals("苹果树修剪", text(row(list, 0), R.id.remen_title));

        delete(row(list, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("水稻种植第1讲", text(row(list, 0), R.id.remen_title));
        // After the delete, the backend keeps only sa101 for u1001.
        assertEquals(1, Collects.of("u1001").size());
        assertEquals("sa101", Collects.of("u1001").get(0).get("mId").getAsString());
    }

    @Test
    public void myWorksLabelDraftsAndPublishedAndDeletingADraftKeepsTheRowsRight() throws IOException {
        signIn("u1001");
        MyListActivity activity = Robolectric.buildActivity(MyListActivity.class,
                new Intent().putExtra("title", "我的作品")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View draft = row(list, 0);
        assertEquals("我的草稿一", text(draft, R.id.remen_title));
        // A draft shows both the draft mark and the delete button, while the published work in row
        // 1 has no delete.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.caogao).getVisibility());
        assertEquals(View.VISIBLE, draft.findViewById(R.id.del).getVisibility());
        View published = row(list, 1);
        assertEquals("已发布", text(published, R.id.yifabu));
        assertEquals(View.GONE, published.findViewById(R.id.del).getVisibility());

        delete(draft);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The published piece now shows in the row the draft had: no draft label, no delete.
        View first = row(list, 0);
        assertEquals("我发布的作品", text(first, R.id.remen_title));
        assertEquals(View.GONE, first.findViewById(R.id.caogao).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.del).getVisibility());
        List<String> left = new ArrayList<>();
        // activity.collection is checked as well, so the data behind the rows must have dropped
        // the draft, not only the view.
        activity.collection.forEach(piece -> left.add(piece.getName()));
        assertEquals("[我发布的作品, 我的草稿二]", left.toString());
        // Page 1 from the backend must still hold the second draft and no longer hold the deleted
        // one.
        String kept = ask("/myList?uuid=u1001&page=1");
        assertTrue(kept.contains("我的草稿二") && !kept.contains("我的草稿一"));
    }

    @Test
    public void emptyFirstPagesSayThereIsNothing() {
        signIn("u999");
        // u999 has nothing collected and no works, so both screens get an empty first page.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        MyListActivity works = Robolectric.buildActivity(MyListActivity.class).setup().get();
        // The two texts are waited on together, and each is looked up in its screen's decor view.
        waitFor(() -> "暂无收藏".equals(text(collection.getWindow().getDecorView(), R.id.no_content))
                && "未有作品".equals(text(works.getWindow().getDecorView(), R.id.no_content)));
        assertEquals(View.VISIBLE, collection.findViewById(R.id.no_content).getVisibility());
        assertEquals(View.VISIBLE, works.findViewById(R.id.no_content).getVisibility());
    }

    @Test
    public void collectionAndWorksPageOnAfterAFailedPageAndAfterARefreshAtTheEndAndAFailedRefreshStops() throws ReflectiveOperationException {
        signIn("u1001");
        // Both lists are paged keyed on the name field, and each shown count is read from its
        // activity's collection.
        Paging pieces = new Paging(backend, "/collectList", "name");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        pagesThroughAndAFailedRefreshStops(pieces, activity.findViewById(R.id.refreshLayout), () -> activity.collection.size());

        Paging works = new Paging(backend, "/myList", "name");
        MyListActivity myList = Robolectric.buildActivity(MyListActivity.class).setup().get();
        pagesThroughAndAFailedRefreshStops(works, myList.refreshLayout, () -> myList.collection.size());
    }

    private void pagesThroughAndAFailedRefreshStops(Paging rows, RefreshLayout refresh, IntSupplier shown) throws ReflectiveOperationException {
        rows.pageThrough(this, refresh, shown);
        // After paging through, the backend is set to fail and a refresh is pulled. Once the
        // answer and 2 s have passed, the layout must be back at RefreshState.None rather than
        // left refreshing.
        rows.failing = true;
        Paging.pull(refresh, false);
        letRequestsAnswer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
    }
}
