/*
 * Tests the rural screens and provides two helpers that other tests import. row lays a list out at
 * 1080 by 20000 px so rows far down are bound. loadMore triggers the refresh layout's load with a
 * second of main-looper time before and after. The tests follow the chain from the card grid to a
 * topic's category tiles, to a category's article list, to an article's detail, checking each
 * tap's intent. On the way, the article list pages from 20 to 25, and the article's web URL is
 * fetched to check that the page carries the title. A last test pages the article list through
 * Paging.
 */
package com.obrania.guangchangwu.sannong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.MActivity;
import com.obrania.guangchangwu.Paging;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.cardview.SannongPresent;
import com.obrania.guangchangwu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RuralTest extends AppTestCase {

    /** The row at position, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        // At 20000 px tall, rows well past the first screen are laid out and bound; ArtTest reads
        // row 22 this way.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list up for the next page (after the earlier load's pending finish has run). */
    public static void loadMore(Activity activity) {
        // idleFor advances the looper clock by a second, so delayed posts run as well as those due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The second idle gives the load animation time to reach its listener, which sends the
        // page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void articleCategoryListsItsArticlesPagesOnAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SannongDetailListActivity.class)
                .putExtra("mId", "s2").putExtra("title", "农业资讯");
        SannongDetailListActivity activity = Robolectric.buildActivity(SannongDetailListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page has 20 articles; the next pull should add 5.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        loadMore(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        View first = row(list, 0);
        assertEquals("水稻种植第1讲", ((TextView) first.findViewById(R.id.my_topic_title_text)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The article opens in the detail screen with fun 3 and its id both as an extra and in the
        // web path.
        assertEquals(3, opened.getIntExtra("fun", 0));
        assertEquals("sa101", opened.getStringExtra("mId"));
        assertEquals(Static.WEB_URL + "/article/sa101", opened.getStringExtra("webUrl"));
        // A real HTTP fetch, so the backend must serve the article page at that path as well as
        // the list.
        try (InputStream in = new URL(opened.getStringExtra("webUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("水稻种植第1讲"));
        }
    }

    @Test
    public void ruralTopicListsItsCategoriesAsTilesThatOpenTheirArticles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SannongItemListActivity.class)
                .putExtra("mId", "s1").putExtra("title", "种植");
        SannongItemListActivity activity = Robolectric.buildActivity(SannongItemListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three category tiles for topic s1.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        View second = row(list, 1);
        assertEquals("果树", ((TextView) second.findViewById(R.id.remen_title)).getText().toString());
        second.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SannongDetailListActivity.class.getName(), opened.getComponent().getClassName());
        // The tile passes its own id snc2 and its title to the article list.
        assertEquals("snc2", opened.getStringExtra("mId"));
        assertEquals("果树", opened.getStringExtra("title"));
    }

    @Test
    public void ruralCardFillsItsGridWithTopicsThatOpenTheirCategories() {
        MActivity activity = Robolectric.buildActivity(MActivity.class).setup().get();
        CardView card = new CardView(activity);
        WrapRecyclerView grid = new WrapRecyclerView(activity);
        // The grid gets san_nong_ry before it is added, so it can be found by that id inside the
        // card.
        grid.setId(R.id.san_nong_ry);
        card.addView(grid);
        // Set as content so the card is attached and can be laid out.
        activity.setContentView(card);

        // init fills the grid on its own, so the count is polled afterwards.
        new SannongPresent(activity, card).init();
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        View first = row(grid, 0);
        assertEquals("种植", ((TextView) first.findViewById(R.id.remen_title)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SannongItemListActivity.class.getName(), opened.getComponent().getClassName());
        // The grid's first topic is s1, the same topic the tile test opens.
        assertEquals("s1", opened.getStringExtra("mId"));
    }

    @Test
    public void articlesPageOnAfterAFailedPageAndAfterARefreshAtTheEnd() throws ReflectiveOperationException {
        Paging articles = new Paging(backend, "/sannongDetailList", "title");
        SannongDetailListActivity activity = Robolectric.buildActivity(SannongDetailListActivity.class,
                new Intent().putExtra("mId", "s2")).setup().get();
        // Paged by the activity's collection size rather than the adapter count.
        articles.pageThrough(this, activity.findViewById(R.id.refreshLayout), () -> activity.collection.size());
    }
}
