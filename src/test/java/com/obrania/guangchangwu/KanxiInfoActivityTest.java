/*
 * Tests for the show detail screen KanxiInfoActivity. The first test follows the intent that
 * ActivityLauncher.startBookInfoActivity sends to the activity that intent resolves to, waits for
 * the show's detail and a six-item recommendation grid, and checks the header fields. It then taps
 * the start-reading button and checks the SuperDetailActivity intent that follows. The second test
 * opens the screen for an id with no show behind it and checks that the header stays empty while
 * the grid still fills.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.TrStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class KanxiInfoActivityTest extends AppTestCase {

    /**
     * Reads the text of a TextView in the activity by id; the cast throws if the view with that id
     * is not a TextView.
     */
    private static String text(KanxiInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theShowOpenedByItsActionFillsItsHeaderAndGridAndStartReadingOpensItsPage() {
        // ActivityLauncher's bookInfoAction names this screen (the launcher animates the current one).
        Application app = RuntimeEnvironment.getApplication();
        // A front activity is built first because startBookInfoActivity is given no Context, so
        // the launcher needs a current activity to start from.
        Robolectric.buildActivity(Activity.class).setup();
        ActivityLauncher.startBookInfoActivity("k1", 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving the intent through the package manager checks that the manifest maps it to
        // KanxiInfoActivity, not only that some intent was sent.
        ResolveInfo screen = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(KanxiInfoActivity.class.getName(), screen.activityInfo.name);
        // The screen is built with the launcher's own intent, so the id k1 and the value 3 reach
        // it exactly as the launcher packed them.
        KanxiInfoActivity activity = Robolectric.buildActivity(KanxiInfoActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_recommend_book);
        // Waits on both the detail field and the grid's six items, since the checks below read
        // from each of them.
        waitFor(() -> activity.detail != null && grid.getAdapter().getItemCount() == 6);

        assertEquals("锁麟囊", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("锁麟囊", text(activity, R.id.tv_author));
        assertEquals("长安大戏院", text(activity, R.id.tv_catalog_title));
        // The summary stays beside the time instead of being overwritten by it.
        assertEquals("程派名剧，讲富家女薛湘灵赠囊济贫、后得善报的故事。", text(activity, R.id.tv_describe));
        assertEquals("2024-05-01 19:30", text(activity, R.id.tv_time));
        assertEquals("售票中", text(activity, R.id.showstatus));
        assertEquals("80元起", text(activity, R.id.price));
        assertEquals("贵妃醉酒", ((TextView) Rows.row(grid, 4).findViewById(R.id.tv_title)).getText().toString());

        activity.fl_open_book.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), page.getComponent().getClassName());
        // The 3 given to startBookInfoActivity comes back as the fun extra, and the page URL joins
        // TrStatic.webBaseUrl with /kanxi/ and the show id k1.
        assertEquals(3, page.getIntExtra("fun", 0));
        assertEquals("锁麟囊", page.getStringExtra("webTitle"));
        assertEquals(TrStatic.webBaseUrl + "/kanxi/k1", page.getStringExtra("webUrl"));
    }

    @Test
    public void aShowTheBackendDoesNotKnowLeavesTheHeaderEmpty() {
        // Only the mId extra is set, and "none" is an id with no show behind it, so nothing fills
        // the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KanxiInfoActivity.class).putExtra("mId", "none");
        KanxiInfoActivity activity = Robolectric.buildActivity(KanxiInfoActivity.class, intent).setup().get();
        // letRequestsAnswer is used in place of waitFor because an empty header gives no condition
        // that turns true once the answers are in.
        letRequestsAnswer();
        // The grid still fills with six items, so an unknown show does not stop the
        // recommendations from loading.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv_recommend_book)).getAdapter().getItemCount());
        assertEquals("", text(activity, R.id.tv_author));
    }
}
