/*
 * Hosts DongTaiDetailFragment on its own inside a bare AppCompatActivity, without
 * ForFrameActivity, and checks its post list for village 1 against the Squares fixtures. One test
 * likes a post, forces a rebind, and then unlikes it. The other pages through the list with Paging
 * over /squareList.
 */
package com.obrania.guangchangwu;

import static com.obrania.guangchangwu.space.SpaceFragmentTest.row;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.signIn;
import static com.obrania.guangchangwu.space.SpaceFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Squares;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DongTaiDetailFragmentTest extends AppTestCase {

    /** The fragment for a village, in a screen of its own. */
    private static AppCompatActivity village(String cunId) {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DongTaiDetailFragment fragment = new DongTaiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("queryCunId", cunId);
        fragment.setArguments(bundle);
        // commitNow attaches the fragment synchronously, so its view exists when the method
        // returns; android.R.id.content is the activity's root content container.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return screen;
    }

    /** The posts of village 1, newest first. */
    private static List<JsonObject> own() {
        List<JsonObject> posts = new ArrayList<>();
        // The filter keeps Squares.all() order, which is the order the adapter shows, so an index
        // here is a row position.
        for (JsonObject post : Squares.all()) if ("1".equals(post.get("cunId").getAsString())) posts.add(post);
        return posts;
    }

    @Test
    public void likeThenUnlikeShowsTheCountItHadAndARebindKeepsTheLike() {
        signIn("u1004");
        RecyclerView posts = village("1").findViewById(R.id.recyclerView);
        List<JsonObject> own = own();
        waitFor(() -> posts.getAdapter().getItemCount() == own.size());
        int at = own.indexOf(Squares.find("sq0001", 0)); // liked by two others
        View row = row(posts, at);
        int likes = Squares.likeCount("sq0001");
        assertEquals(String.valueOf(likes), text(row, R.id.likes_total));
        // u1004 does not like sq0001 yet, so the unLike view is showing and this tap adds a like.
        row.findViewById(R.id.unLike).performClick();
        // Forces a rebind, then fetches the row again, because the old view may be rebound or
        // replaced. The like and the raised count must survive, read back from the adapter's data;
        // for example, two likes show as 3.
        posts.getAdapter().notifyDataSetChanged();
        row = row(posts, at);
        assertEquals(View.VISIBLE, row.findViewById(R.id.liked).getVisibility());
        assertEquals(String.valueOf(likes + 1), text(row, R.id.likes_total));
        // Unliking after the rebind must bring the count back to the starting value.
        row.findViewById(R.id.liked).performClick();
        assertEquals(String.valueOf(likes), text(row, R.id.likes_total));
    }

    @Test
    public void postsAskAFailedPageAgainAndNothingPastTheEnd() throws ReflectiveOperationException {
        Paging posts = new Paging(backend, "/squareList", "summary");
        AppCompatActivity screen = village("1");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Runs the same paging checks as the frame-hosted village screen, here with the fragment
        // hosted on its own.
        posts.pageToTheEnd(this, screen.findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount());
    }
}
