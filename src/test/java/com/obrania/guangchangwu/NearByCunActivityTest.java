/*
 * Checks the nearby-village list. Once its three villages load, tapping the second posts an
 * EventUtil with type code 10012 carrying that village (id 2, 西河村) on the default EventBus and
 * finishes the screen. The test is a subscriber only around the click, so the event list holds
 * just what the click posted.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.util.EventUtil;
import com.obrania.guangchangwu.cun.NearByCunActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NearByCunActivityTest extends AppTestCase {
    /**
     * Filled by onEvent while registered; a new test instance starts with it empty.
     */
    private final List<EventUtil> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventUtil event) {
        events.add(event);
    }

    @Test
    public void choosingAVillagePostsItAndCloses() {
        NearByCunActivity activity = Robolectric.buildActivity(NearByCunActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // Registering after the list has loaded keeps any events posted while loading out of the
        // count.
        EventBus.getDefault().register(this);
        try {
            Rows.row(list, 1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        assertEquals(10012, events.get(0).getTypeCode());
        assertEquals(2, ((CunBean) events.get(0).getData()).getId());
        assertEquals("西河村", ((CunBean) events.get(0).getData()).getName());
        assertTrue(activity.isFinishing());
    }
}
