/*
 * Tests the performer screens. MingjueListActivity shows a grid of performers for a category id,
 * and a tap opens SuperDetailActivity on that performer's article. MingjueDetailActivity shows the
 * venue extra and lists the performer's shows. That show list is paged with Paging against the
 * backend's /getXitaibanziKanxiList.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.obrania.guangchangwu.mingjue.MingjueDetailActivity;
import com.obrania.guangchangwu.util.Static;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MingjueListActivityTest extends AppTestCase {

    @Test
    public void thePerformerGridOpensThePerformersArticle() {
        // Category c2 is expected to yield three performers; row 1 is the one checked and tapped.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), MingjueListActivity.class).putExtra("mId", "c2");
        MingjueListActivity activity = Robolectric.buildActivity(MingjueListActivity.class, tile).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("程砚秋", ((TextView) Rows.row(grid, 1).findViewById(R.id.remen_title)).getText().toString());

        // Tapping the second row opens performer p2's page, so the row's id decides both the mId
        // extra and the end of the URL.
        Rows.row(grid, 1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("fun", 0));
        assertEquals("p2", page.getStringExtra("mId"));
        // For p2 the URL is Static.WEB_URL followed by /article/mingjue/ and the id.
        assertEquals(Static.WEB_URL + "/article/mingjue/p2", page.getStringExtra("webUrl"));
    }

    @Test
    public void aPerformersScreenListsTheirShows() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), MingjueDetailActivity.class)
                .putExtra("mId", "p1").putExtra("venue", "梅兰芳");
        MingjueDetailActivity activity = Robolectric.buildActivity(MingjueDetailActivity.class, tile).setup().get();
        // The venue extra is shown as soon as the screen is set up, before any request answers, so
        // no wait comes before this check.
        assertEquals("梅兰芳", ((TextView) activity.findViewById(R.id.vanue)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Performer p1 is expected to have two shows, and the title of the second is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("霸王别姬", ((TextView) Rows.row(list, 1).findViewById(R.id.remen_title)).getText().toString());
    }

    @Test
    public void aPerformersShowsPageOnAfterAFailedPageAndAfterARefreshAtTheEnd() throws ReflectiveOperationException {
        // Paging is given the backend, the list path and the row field "name". pageThrough then
        // drives refreshLayout and reads the row count through the supplier.
        Paging shows = new Paging(backend, "/getXitaibanziKanxiList", "name");
        MingjueDetailActivity activity = Robolectric.buildActivity(MingjueDetailActivity.class,
                new Intent().putExtra("mId", "p1").putExtra("venue", "梅兰芳")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shows.pageThrough(this, activity.findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount());
    }
}
