/*
 * Drives the category search screen under Robolectric. The search helper types a word, clicks
 * search and polls the activity's result collection until it holds an expected count. One test
 * reaches the screen through ActivityLauncher's action, checks that the action resolves to the
 * search activity, then taps the single hit and checks the extras of the detail screen it starts.
 * The other searches twice on one screen, so a word with no hits must replace the earlier results
 * with the empty message.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.util.ActivityLauncher;
import com.obrania.guangchangwu.mingjue.MingjueDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchCategoryActivityTest extends AppTestCase {

    /** Types the word, taps search and waits for that many results. */
    private static void search(SearchCategoryActivity activity, String word, int found) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(word);
        // The click only starts the search and results arrive later, so the size is polled rather
        // than asserted at once.
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> activity.collection.size() == found);
    }

    @Test
    public void aTypedWordFindsTheCategoryAndATapOpensItsScreenWithItsExtras() {
        // Home's search opens it by ActivityLauncher's action (the launcher animates the current screen).
        Application app = RuntimeEnvironment.getApplication();
        // Built first so that a foreground activity exists when the launcher runs.
        Robolectric.buildActivity(Activity.class).setup();
        ActivityLauncher.startSearchCategoryActivity();
        // The launcher's start is recorded on the application's shadow, so the intent is read from
        // there.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks that the action maps to the search activity
        // in the manifest.
        assertEquals(SearchCategoryActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SearchCategoryActivity activity = Robolectric.buildActivity(SearchCategoryActivity.class, intent).setup().get();
        // "梅派" must match exactly one category.
        search(activity, "梅派", 1);
        assertEquals("梅派专场", activity.collection.get(0).getTitle());

        // Rows.row lays the list out first, because without that pass no holder is bound at
        // position 0.
        Rows.row(activity.findViewById(R.id.recyclerView), 0).performClick();
        // The row's tap starts the detail from the activity, so its shadow holds the intent, with
        // the category's id, title and venue as string extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MingjueDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("mId"));
        assertEquals("梅派专场", started.getStringExtra("title"));
        assertEquals("梅兰芳", started.getStringExtra("venue"));
    }

    @Test
    public void aWordThatMatchesNothingEmptiesTheList() {
        SearchCategoryActivity activity = Robolectric.buildActivity(SearchCategoryActivity.class).setup().get();
        // A first search fills the list with two results, so the empty search that follows has
        // something to clear.
        search(activity, "京剧", 2);
        search(activity, "没有这个", 0);
        // The list then holds only the empty message.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // One item, not zero: while the collection is empty the adapter still counts the message
        // as a row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("没有找到相关分类", ((TextView) Rows.row(list, 0)).getText().toString());
    }
}
