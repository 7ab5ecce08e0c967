package com.obrania.guangchangwu.Music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.threelibrary.zujian.WrapRecyclerView;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.AppTestCase;
import com.obrania.guangchangwu.CategoryListActivity;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.service.DownloadAriaService;
import com.obrania.guangchangwu.service.MusicService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.List;

import backend.Backend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The music services under Robolectric, which neither creates services nor delivers their start
 * commands: the app's MusicService is created and handed out to bindService, the start commands
 * the app sends are handed to the services, and MediaPlayer knows each track's length.
 */
public abstract class MusicTestCase extends AppTestCase {
    final Application app = RuntimeEnvironment.getApplication();
    final List<JsonObject> tracks = Backend.objects(Backend.load("music.json").get("tracks"));
    MusicService music;
    DownloadAriaService download;
    /** The list the last openPlayer tapped. */
    CategoryListActivity listScreen;

    @Before
    public void startMusicService() {
        music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
        for (JsonObject track : tracks) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.get("playUrl64").getAsString()),
                    new ShadowMediaPlayer.MediaInfo(track.get("duration").getAsInt() * 1000, 0));
        }
    }

    /** Hands each start command the app sent to its service. */
    void deliverStarts() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(MusicService.class.getName())) {
                music.onStartCommand(intent, 0, 1);
            } else {
                if (download == null) download = Robolectric.buildService(DownloadAriaService.class).create().get();
                download.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** Opens CategoryListActivity as Home's "全部分类" tile does; its second list holds the album's tracks. */
    static CategoryListActivity openList() {
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("mId", "all").putExtra("title", "全部分类");
        return Robolectric.buildActivity(CategoryListActivity.class, tile).setup().get();
    }

    /**
     * Opens the list, taps the track at position and opens the player that the tap starts.
     */
    Mp3Activity openPlayer(int position) {
        listScreen = openList();
        WrapRecyclerView list = listScreen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        row(list, position).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        deliverStarts();
        Mp3Activity activity = Robolectric.buildActivity(Mp3Activity.class, player).setup().get();
        deliverStarts();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pulls the list up as the user does to load more, once the earlier load's pending finish (1 s
     * after its answer) has run: it would end a pull still under way.
     */
    static void loadMore(SmartRefreshLayout refresh) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 1920);
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The row view at position, the list laid out first so that its rows are bound. */
    static View row(WrapRecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
