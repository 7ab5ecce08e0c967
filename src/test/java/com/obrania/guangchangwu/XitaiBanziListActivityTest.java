/*
 * Checks the troupe list and the programme screen it leads to. The first test opens the list for
 * category c1 and taps the first troupe. It then follows the started intent into the detail screen
 * and taps a programme row, checking the web page intent that results. The second test gives each
 * screen's list to the Paging helper, each with a backend path and a field name, and pages it
 * through a failed page and a refresh at the end.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.util.TrStatic;
import com.obrania.guangchangwu.xitai.XitaiBanziDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XitaiBanziListActivityTest extends AppTestCase {

    @Test
    public void aTroupeTileOpensItsProgrammeAndAProgrammeRowOpensTheShow() {
        // The intent a troupe tile would send: an explicit component plus the category id.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), XitaiBanziListActivity.class).putExtra("mId", "c1");
        XitaiBanziListActivity list = Robolectric.buildActivity(XitaiBanziListActivity.class, tile).setup().get();
        waitFor(() -> list.collection.size() == 2);
        RecyclerView troupes = list.findViewById(R.id.recyclerView);
        assertEquals("北京", ((TextView) Rows.row(troupes, 0).findViewById(R.id.remen_summary)).getText().toString());
        Rows.row(troupes, 0).performClick();
        // The list screen starts the detail itself, so the intent is on its shadow.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(XitaiBanziDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("长安大戏院", opened.getStringExtra("venue"));
        assertEquals("v1", opened.getStringExtra("venueid"));

        // Built from the captured intent, so the venue extra is what fills the header.
        XitaiBanziDetailActivity detail = Robolectric.buildActivity(XitaiBanziDetailActivity.class, opened).setup().get();
        assertEquals("长安大戏院", ((TextView) detail.findViewById(R.id.vanue)).getText().toString());
        RecyclerView programme = detail.findViewById(R.id.recyclerView);
        // Row 1 is read only once the adapter holds three items.
        waitFor(() -> programme.getAdapter().getItemCount() == 3);
        assertEquals("贵妃醉酒", ((TextView) Rows.row(programme, 1).findViewById(R.id.remen_title)).getText().toString());
        Rows.row(programme, 1).performClick();
        // This start is recorded on the application rather than on the detail activity.
        Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the web base, then "/kanxi/", then the programme's id.
        assertEquals(TrStatic.webBaseUrl + "/kanxi/k5", page.getStringExtra("webUrl"));
    }

    @Test
    public void troupesAndProgrammesPageOnAfterAFailedPageAndAfterARefreshAtTheEnd() throws ReflectiveOperationException {
        // Set up before the screen is built, so the screen's first page request already goes
        // through it.
        Paging troupes = new Paging(backend, "/getXitaibanziList", "venue");
        XitaiBanziListActivity list = Robolectric.buildActivity(XitaiBanziListActivity.class,
                new Intent().putExtra("mId", "c1")).setup().get();
        // The supplier lets pageThrough read the list's size after each step.
        troupes.pageThrough(this, list.findViewById(R.id.refreshLayout), () -> list.collection.size());

        Paging programme = new Paging(backend, "/getXitaibanziKanxiList", "name");
        XitaiBanziDetailActivity detail = Robolectric.buildActivity(XitaiBanziDetailActivity.class,
                new Intent().putExtra("venue", "长安大戏院").putExtra("venueid", "v1")).setup().get();
        RecyclerView shows = detail.findViewById(R.id.recyclerView);
        // Counted from the adapter, because this check reads the detail screen only through its
        // list.
        programme.pageThrough(this, detail.findViewById(R.id.refreshLayout), () -> shows.getAdapter().getItemCount());
    }
}
