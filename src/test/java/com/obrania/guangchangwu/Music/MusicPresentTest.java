/*
 * Tests MusicPresent as it runs the track list on CategoryListActivity, which
 * MusicTestCase.openList opens. The list shows 20 rows a page with their fields, and 5 more after
 * loadMore. A tap stores the list in TrStatic, starts MusicService and opens Mp3Activity. A
 * history MusicPresent built on the same list pages its stored rows newest first. Destroying the
 * presenter while a page request is still out must end without an exception.
 */
package com.obrania.guangchangwu.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.obrania.guangchangwu.CategoryListActivity;
import com.obrania.guangchangwu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;

public class MusicPresentTest extends MusicTestCase {

    /**
     * Reads the text of a TextView in a row by id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void trackListShowsTheAlbumTwentyAPageWithItsRowFields() {
        CategoryListActivity screen = openList();
        WrapRecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.index));
        assertEquals("晨光舞步", text(first, R.id.item_title));
        // The first track lasts 12 s, shown as 00:12, and its play count is formatted with the 万
        // unit; row 1 has no count and shows --.
        assertEquals("00:12", text(first, R.id.little_time));
        assertEquals("12.35万", text(first, R.id.playtimes));
        assertEquals("2023-01", text(first, R.id.date));
        assertEquals("--", text(row(list, 1), R.id.playtimes));

        loadMore(screen.findViewById(R.id.refreshLayout));
        // The second page adds 5 rows for 25 in all, and the album's last track sits at row 24.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("万事如意", text(row(list, 24), R.id.item_title));
    }

    @Test
    public void tapStoresTheListStartsTheServiceAndOpensThePlayer() {
        CategoryListActivity screen = openList();
        WrapRecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Row 2 is the third track, so the tap must put all 20 loaded rows in TrStatic with
        // position 2.
        row(list, 2).performClick();

        assertEquals(20, TrStatic.getMusicList().size());
        assertEquals(2, TrStatic.getMusicPosition());
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Mp3Activity.class.getName(), player.getComponent().getClassName());
        // The start command has to be handed to the service, and the looper run, before playback
        // is at index 2.
        deliverStarts();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, music.getIndex());
        assertTrue(music.isPlaying());
        View row = row(list, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.playing).getVisibility());
        // The playing row swaps its index number for the playing mark.
        assertEquals(View.GONE, row.findViewById(R.id.index).getVisibility());
    }

    @Test
    public void historyListLoadsOlderRowsOnLoadMoreInsteadOfTheSameAgain() throws Exception {
        // Stores 130 history rows of type 4, each with a later updated_at than the one before, so
        // h129 is the newest.
        for (int i = 0; i < 130; i++) {
            History h = new History();
            h.setmId("h" + i);
            h.setUuid(TrStatic.getUuid());
            h.setTitle("听过 " + i);
            h.sethType(4);
            h.setYuliu1("normal");
            h.setYuliu2("4");
            h.setUpdated_at(1700000000000L + i);
            BaseApplication.dbHistory.save(h);
        }
        // No screen opens the history list: it is built here on the category screen's track list.
        CategoryListActivity screen = openList();
        WrapRecyclerView list = screen.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // callback is overridden to do nothing, because this history present only has to fill the
        // list.
        MusicPresent history = new MusicPresent(screen.musicService, screen, "wuqu", 4, MusicPresent.TYPE_HISTORY, "/getMusicList") {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        };
        history.setRecyclerView(list);
        history.setRefreshLayout(refresh);
        // The first page holds 100 of the 130 rows, newest first.
        history.initCommitView();
        assertEquals(100, list.getAdapter().getItemCount());
        assertEquals("听过 129", text(row(list, 0), R.id.item_title));

        loadMore(refresh);
        // Load more must bring the remaining 30 older rows, 130 in all with the oldest last,
        // rather than the first 100 again.
        waitFor(() -> list.getAdapter().getItemCount() > 100);
        assertEquals(130, list.getAdapter().getItemCount());
        assertEquals("听过 0", text(row(list, 129), R.id.item_title));
    }

    @Test
    public void destroyedWhileAPageIsOutItEndsQuietly() {
        CategoryListActivity screen = openList();
        WrapRecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A page request is started and the presenter destroyed before it answers. The test
        // asserts nothing: it only needs no exception while the answer and the delayed finish run.
        screen.musicPresent.getData();
        screen.musicPresent.Destroy();
        letRequestsAnswer();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
