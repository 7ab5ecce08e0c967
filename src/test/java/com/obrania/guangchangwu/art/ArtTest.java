/*
 * Exercises the art screens, using the row and loadMore helpers from RuralTest. A category list
 * opens an item list for the tapped art, and those items page on from twenty to twenty-five. A
 * comment-piece list pages on from twenty to twenty-three. The last test runs Paging.pageToTheEnd
 * against all three screen classes. Each screen is started with only the api extra, which names
 * the path Paging watches, so one helper covers every screen.
 */
package com.obrania.guangchangwu.art;

import static com.obrania.guangchangwu.sannong.RuralTest.loadMore;
import static com.obrania.guangchangwu.sannong.RuralTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.Paging;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.bean.ArtBean;
import com.obrania.guangchangwu.list.CommentPieceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArtTest extends AppTestCase {

    @Test
    public void artCategoryTileOpensItsItemsWhichPageOn() {
        // The screen reads its backend path from the api extra; mId and title are set as a tile
        // would send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtlistActivity.class)
                .putExtra("mId", "arts").putExtra("title", "艺术长廊").putExtra("api", "/arts");
        ArtlistActivity arts = Robolectric.buildActivity(ArtlistActivity.class, intent).setup().get();
        // Opening the list must not start any other screen.
        assertNull(shadowOf(arts).getNextStartedActivity());
        RecyclerView list = arts.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        row(list, 0).performClick();
        Intent opened = shadowOf(arts).getNextStartedActivity();
        assertEquals(ArtgcwListActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped art goes along whole, as a Serializable ArtBean, together with the next
        // screen's path.
        assertEquals("/artList", opened.getStringExtra("api"));
        assertEquals(1, ((ArtBean) opened.getSerializableExtra("art")).getArtId());

        ArtgcwListActivity items = Robolectric.buildActivity(ArtgcwListActivity.class, opened).setup().get();
        // The toolbar title comes from the passed art, here "剪纸".
        assertEquals("剪纸", ((Toolbar) items.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView itemList = items.findViewById(R.id.recyclerView);
        waitFor(() -> itemList.getAdapter().getItemCount() == 20);
        // loadMore spends a second of looper time before pulling, so the first load's pending
        // finish has run and the layout accepts a new load.
        loadMore(items);
        waitFor(() -> itemList.getAdapter().getItemCount() == 25);
        // Position 20 is the 21st item and the first of the second page, hence a title ending in
        // 21.
        assertEquals("剪纸作品21", ((TextView) row(itemList, 20).findViewById(R.id.remen_title)).getText().toString());
    }

    @Test
    public void commentPiecesListThePublishedPiecesAndPageOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentPieceActivity.class)
                .putExtra("mId", "piece").putExtra("title", "作品欣赏").putExtra("api", "/pieceList");
        CommentPieceActivity activity = Robolectric.buildActivity(CommentPieceActivity.class, intent).setup().get();
        // The title extra appears in the header.
        assertEquals("作品欣赏", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        loadMore(activity);
        // The second page holds three: 20 + 3 = 23.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        // Index 22 is the last row, the third item of the second page.
        assertEquals("我发布的作品", ((TextView) row(list, 22).findViewById(R.id.remen_title)).getText().toString());
    }

    @Test
    public void artListsAskAFailedPageAgainAndNothingPastTheEnd() throws ReflectiveOperationException {
        pageToTheEnd(ArtlistActivity.class, "/arts");
        pageToTheEnd(ArtgcwListActivity.class, "/artList");
        pageToTheEnd(CommentPieceActivity.class, "/pieceList");
    }

    /**
     * The intent carries only api, so the test relies only on what each screen needs for paging.
     */
    private void pageToTheEnd(Class<? extends Activity> screen, String api) throws ReflectiveOperationException {
        // Created before the activity is built, so the activity's first request goes through it.
        Paging rows = new Paging(backend, api, "name");
        Activity activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("api", api)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        rows.pageToTheEnd(this, activity.findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount());
    }
}
