/*
 * Drives the village screen, a ForFrameActivity opened with frame key 2012 and a bundle holding
 * queryCunId and title, against the backend, and compares what it shows with the fixture posts in
 * Squares. The first test follows one tap chain: the banner picture opens SuperDetailActivity, the
 * first tile opens CunminListActivity, and a villager row opens a frame-2011 screen that hosts
 * SpaceFragment with that villager's posts. The other tests cover the placeholder row for a
 * village with no posts, like and unlike counts that the backend also records, which fragment a
 * frame key selects, and paging of posts and villagers through the shared Paging helper.
 */
package com.obrania.guangchangwu;

import static com.obrania.guangchangwu.space.SpaceFragmentTest.frame;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.row;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.signIn;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.space.SpaceFragment;

import java.util.ArrayList;
import java.util.List;

import backend.Squares;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CunDetailFragmentTest extends AppTestCase {

    /**
     * Keeps the Squares.all() order, so index 0 is the post the list should show first. Every
     * fixture post must carry the field, because its value is read with getAsString.
     */
    private static List<JsonObject> postsOf(String field, String value) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : Squares.all()) if (value.equals(post.get(field).getAsString())) posts.add(post);
        return posts;
    }

    /**
     * Frame key 2012 is the key that theFrameScreenShowsTheFragmentOfItsKey shows yields
     * CunDetailFragment. The fragment queries by cunId, and the title is expected in R.id.title.
     */
    private static ForFrameActivity village(String cunId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("queryCunId", cunId);
        bundle.putString("title", title);
        return frame(2012, bundle);
    }

    @Test
    public void villagePageShowsBannerTilesAndPostsAndItsVillagersOpenTheirSpaces() {
        ForFrameActivity screen = village("1", "东王庄");
        RecyclerView posts = screen.findViewById(R.id.recyclerView);
        List<JsonObject> own = postsOf("cunId", "1");
        // The list fills asynchronously from the backend, so no row is read until the adapter
        // count equals the number of fixture posts for village 1.
        waitFor(() -> posts.getAdapter().getItemCount() == own.size());
        assertEquals(own.get(0).get("summary").getAsString(), text(row(posts, 0), R.id.content));
        assertEquals("东王庄", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        ViewPager banner = screen.findViewById(R.id.newfragment_main_pager);
        // The banner adapter stays null until its data arrives, hence the null check; this village
        // is expected to have two banner pages.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        // findViewById on the pager returns the first matching descendant, so this taps the first
        // page child holding the picture. The intent it starts must carry mId sq0002 and fun 2.
        banner.findViewById(R.id.item_find_top_image).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sq0002", detail.getStringExtra("mId"));
        assertEquals(2, detail.getIntExtra("fun", 0));

        RecyclerView tiles = screen.findViewById(R.id.categoryRecyclerView);
        waitFor(() -> tiles.getAdapter().getItemCount() == 2);
        // Tile 0 is the villagers entry. The intent its tap starts is reused below to build
        // CunminListActivity, so the list opens with exactly the extras the tap supplied.
        View villagersTile = row(tiles, 0);
        assertEquals("村民", text(villagersTile, R.id.remen_title));
        villagersTile.performClick();
        Intent villagers = shadowOf(screen).getNextStartedActivity();
        assertEquals(CunminListActivity.class.getName(), villagers.getComponent().getClassName());

        CunminListActivity list = Robolectric.buildActivity(CunminListActivity.class, villagers).setup().get();
        RecyclerView people = list.findViewById(R.id.recyclerView);
        waitFor(() -> people.getAdapter().getItemCount() == 2);
        View second = row(people, 1);
        assertEquals("李秀英", text(second, R.id.item_title));
        second.performClick();
        // Here the started intent is read from the application's shadow, not from the list
        // activity's. Frame key 2011 is the key whose screen is then checked to host
        // SpaceFragment.
        Intent space = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(2011, space.getIntExtra("Frame_Key", 0));

        ForFrameActivity hers = Robolectric.buildActivity(ForFrameActivity.class, space).setup().get();
        assertTrue(hers.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SpaceFragment);
        waitFor(() -> "李秀英".equals(((TextView) hers.findViewById(R.id.nickname)).getText().toString()));
        RecyclerView herPosts = hers.findViewById(R.id.recyclerView);
        // The space must list only the posts with uid u1002, checked by count and by the first
        // row's summary.
        List<JsonObject> hersOnly = postsOf("uid", "u1002");
        waitFor(() -> herPosts.getAdapter() != null && herPosts.getAdapter().getItemCount() == hersOnly.size());
        assertEquals(hersOnly.get(0).get("summary").getAsString(), text(row(herPosts, 0), R.id.content));
    }

    @Test
    public void aVillageWithoutPostsSaysSo() {
        ForFrameActivity screen = village("9", "北坡村");
        RecyclerView posts = screen.findViewById(R.id.recyclerView);
        // A village with no posts yields one placeholder row, a bare TextView holding the message,
        // not an empty adapter.
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        assertEquals("暂时没有动态哦", ((TextView) row(posts, 0)).getText().toString());
    }

    @Test
    public void unlikeShowsOneLessAndLikeAgainTheCountItHadAndTheBackendHoldsThem() {
        // u1002 starts out liking sq0001, so the liked view is showing and the first tap unlikes.
        signIn("u1002");
        ForFrameActivity screen = village("1", "东王庄");
        RecyclerView posts = screen.findViewById(R.id.recyclerView);
        List<JsonObject> own = postsOf("cunId", "1");
        waitFor(() -> posts.getAdapter().getItemCount() == own.size());
        // Gson's JsonObject equality compares content, so indexOf finds the post's position among
        // village 1's posts, which is also its adapter position.
        int at = own.indexOf(Squares.find("sq0001", 0));
        View row = row(posts, at);
        int likes = Squares.likeCount("sq0001");
        assertEquals(String.valueOf(likes), text(row, R.id.likes_total));
        row.findViewById(R.id.liked).performClick();
        // The count changes on the tap itself; the backend's state is awaited separately just
        // after.
        assertEquals(String.valueOf(likes - 1), text(row, R.id.likes_total));
        waitFor(() -> !Squares.liked("u1002", "sq0001"));
        row.findViewById(R.id.unLike).performClick();
        // Liking again must return to the starting count, for example 5 to 4 and back to 5, and
        // the backend must show the like again.
        assertEquals(String.valueOf(likes), text(row, R.id.likes_total));
        waitFor(() -> Squares.liked("u1002", "sq0001"));
    }

    @Test
    public void theFrameScreenShowsTheFragmentOfItsKey() {
        assertTrue(village("1", "东王庄").getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CunDetailFragment);
        // Frame key 2010 leaves the frame screen finishing right after setup.
        assertTrue(frame(2010, new Bundle()).isFinishing());
    }

    @Test
    public void villagePostsAskAFailedPageAgainAndNothingPastTheEnd() throws ReflectiveOperationException {
        // Paging is set up over /squareList and identifies rows by summary before the screen is
        // built. pageToTheEnd then works the refresh layout and reads the adapter count after each
        // page.
        Paging posts = new Paging(backend, "/squareList", "summary");
        ForFrameActivity screen = village("1", "东王庄");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        posts.pageToTheEnd(this, screen.findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount());
    }

    @Test
    public void villagersPageOnAfterAFailedPageAndAfterARefreshAtTheEnd() throws ReflectiveOperationException {
        // The villagers list is opened directly with mId "1". Its count is read from the
        // activity's collection field rather than the adapter, and rows are identified by
        // nickname.
        Paging villagers = new Paging(backend, "/myCunMinList", "nickname");
        CunminListActivity list = Robolectric.buildActivity(CunminListActivity.class,
                new Intent().putExtra("mId", "1")).setup().get();
        villagers.pageThrough(this, list.findViewById(R.id.refreshLayout), () -> list.collection.size());
    }
}
