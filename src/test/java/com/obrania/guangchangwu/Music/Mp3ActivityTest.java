/*
 * Tests the music player Mp3Activity on top of MusicTestCase, which opens the player from a tapped
 * track list with a created MusicService. Playback time passes by advancing the main looper's
 * clock. The tests check lyric highlighting, the progress bar and times, moving on to the next
 * track, play and pause, previous and next, and seeking. They also follow a download from the
 * storage permission request to a stored DownFile row and a file fetched by the download service.
 * The last test makes MusicService unbindable to see what previous does with no service.
 */
package com.obrania.guangchangwu.Music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.PlayPauseView;
import com.example.threelibrary.view.lyric.LyricView;
import com.obrania.guangchangwu.R;
import com.obrania.guangchangwu.service.MusicService;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class Mp3ActivityTest extends MusicTestCase {

    /**
     * Returns the current track's title as the player shows it.
     */
    private static String name(Mp3Activity player) {
        return ((TextView) player.findViewById(R.id.xiqu_name)).getText().toString();
    }

    /**
     * Advances the main looper's clock by millis, running everything due in that time, which is
     * how playback time passes in these tests.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the text under the first ForegroundColorSpan in the lyric view, taken as the
     * highlighted line; it throws if the lyric holds no such span.
     */
    private static String highlighted(LyricView lyric) {
        Spanned text = (Spanned) lyric.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void playerShowsTheTrackWithItsLyricsAndGoesOnToTheNextWithTheList() {
        Mp3Activity player = openPlayer(0);
        assertEquals("晨光舞步", name(player));
        assertTrue(music.isPlaying());

        // The lyric text is waited for after the tap rather than read at once.
        player.findViewById(R.id.geci).performClick();
        LyricView lyric = player.findViewById(R.id.lyricShow);
        waitFor(() -> lyric.getText().toString().contains("第一句 迎着晨光走"));
        play(4000);
        assertEquals("第一句 迎着晨光走", highlighted(lyric));
        // After 4 s of the 12 s first track, the bar stands at 4 × 100 / 12 = 33.3, shown as 33.
        assertEquals(33, ((SeekBar) player.findViewById(R.id.progressSb)).getProgress());
        assertEquals("00:04", ((TextView) player.findViewById(R.id.position_time)).getText().toString());
        assertEquals("00:12", ((TextView) player.findViewById(R.id.duration_time)).getText().toString());

        // Another 9 s brings the clock to 13 s, past the track's 12 s end, so the service has
        // moved on to index 1.
        play(9000);
        assertEquals(1, music.getIndex());
        assertEquals("月下花开", name(player));
        // listScreen keeps the list the track was tapped on, and its row 1 must now carry the
        // playing mark.
        View listed = row(listScreen.findViewById(R.id.recyclerView), 1);
        assertEquals(View.VISIBLE, listed.findViewById(R.id.playing).getVisibility());
        waitFor(() -> lyric.getText().toString().startsWith("月下花开"));
    }

    @Test
    public void playPauseButtonPausesAndResumes() {
        Mp3Activity player = openPlayer(0);
        PlayPauseView button = player.findViewById(R.id.playPauseIv);
        // Time is let pass before the check so that the button's state has caught up with the
        // service.
        play(500);
        assertTrue(button.isPlaying());
        button.performClick();
        assertFalse(music.isPlaying());
        // The service stops at once on the click, while the button's own state is checked only
        // after the looper has run again.
        play(500);
        assertFalse(button.isPlaying());
        button.performClick();
        assertTrue(music.isPlaying());
    }

    @Test
    public void previousAtTheFirstTrackOnlyToastsThenNextAndPreviousMove() {
        Mp3Activity player = openPlayer(0);
        // At index 0 there is no earlier track, so the tap only toasts and the index stays at 0.
        player.findViewById(R.id.pr_btn).performClick();
        assertEquals("前面没有更多视频了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, music.getIndex());

        player.findViewById(R.id.next_btn).performClick();
        assertEquals(1, music.getIndex());
        assertEquals("月下花开", name(player));
        player.findViewById(R.id.pr_btn).performClick();
        assertEquals(0, music.getIndex());
        assertEquals("晨光舞步", name(player));
    }

    @Test
    public void seekBarMovesThePlayerToThatPercent() {
        Mp3Activity player = openPlayer(0);
        SeekBar bar = player.findViewById(R.id.progressSb);
        // Moving the bar alone does not seek; the listener's onStopTrackingTouch, as when a finger
        // lifts, does. 50% of the 12 s track is 6000 ms.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6000, music.getPosition());
    }

    /** The system's answer to the screen's last permission request: each permission granted or declined. */
    private void answer(Mp3Activity player, int result) {
        // Every permission the last request asked for gets the same result. On a grant the
        // application is also granted them, so the screen's later permission checks see them as
        // held.
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
        // The answer goes back as the system's permission screen would send it: a RESULT_OK intent
        // with the names and results extras, delivered to the activity started for result.
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void downloadAsksForStorageThenStoresTheRowAndTheDownloadServiceFetchesTheFile() throws Exception {
        // A device where storage was never granted, with free storage (Robolectric's StatFs reports none).
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        Mp3Activity player = openPlayer(1);
        player.findViewById(R.id.downloadIv).performClick();
        // The download tap must ask for both storage permissions; containsAll allows the request
        // to hold others as well.
        assertTrue(Arrays.asList(shadowOf(player).getLastRequestedPermission().requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // declined: nothing is stored
        answer(player, PackageManager.PERMISSION_DENIED);
        waitFor(() -> "没有获得权限".equals(ShadowToast.getTextOfLatestToast()));
        // Declining stores nothing, so no download row exists for m02.
        assertTrue(BaseApplication.dbDown.selector(DownFile.class).where("mId", "=", "m02").findAll().isEmpty());

        // asked again and granted
        player.findViewById(R.id.downloadIv).performClick();
        answer(player, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> "添加为下载任务".equals(ShadowToast.getTextOfLatestToast()));
        List<DownFile> saved = BaseApplication.dbDown.selector(DownFile.class).where("mId", "=", "m02").findAll();
        assertEquals(1, saved.size());
        // The track at position 1 is m02. Its row stores category "4", the track's URL and a path
        // made of PATH_DOWN_MP3 plus the id.
        assertEquals("4", saved.get(0).getCateGory());
        assertEquals("http://127.0.0.1:18080/music/m02.wav", saved.get(0).getUrl());
        assertEquals(TrStatic.PATH_DOWN_MP3 + "m02", saved.get(0).getPath());

        // The download service runs only once its start command is handed over; after that, Aria's
        // entity for the URL is waited on until it is complete.
        deliverStarts();
        String url = saved.get(0).getUrl();
        waitFor(() -> Aria.download(this).getFirstDownloadEntity(url).isComplete());
        try (InputStream served = new URL(url).openStream()) {
            // The bytes written to the stored path must equal what the backend serves at that URL.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(saved.get(0).getPath())));
        }
    }

    @Test
    public void previousWithoutTheServiceDoesNothing() {
        // With MusicService unbindable the player gets no service, so the one-track list is put in
        // TrStatic directly for the player to show.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        XimaMp3 track = new XimaMp3();
        track.setTitle("晨光舞步");
        TrStatic.putMusicList(Collections.singletonList(track));
        Mp3Activity player = Robolectric.buildActivity(Mp3Activity.class).setup().get();
        // Previous with no service leaves the shown title as it was.
        player.findViewById(R.id.pr_btn).performClick();
        assertEquals("晨光舞步", name(player));
    }
}
