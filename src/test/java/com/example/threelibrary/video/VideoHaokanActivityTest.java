/*
 * Runs VideoHaokanActivity under Robolectric from launch to playback. Each test queues a launch
 * with ActivityLauncher.openRemenVideo, opens the started screen with openStarted, and then drives
 * it through its views, main-looper time and shadow hooks. Answers for details, the resolver and
 * pages arrive on other threads, so the tests poll with waitFor. Results are read from several
 * places: the address the BDCloudVideoView returned by playing ends up on, backend state in
 * Players and Collects, the history and download databases, toasts, and the next started activity
 * or service.
 */
package com.example.threelibrary.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.cloud.videoplayer.demo.info.SharedPrefsStore;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.R;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ActivityLauncher;
import com.obrania.guangchangwu.service.DownloadAriaService;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Collects;
import backend.Players;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class VideoHaokanActivityTest extends PlayerTestCase {
    /**
     * Base of the media addresses served at port 18080. Every expected playing address is this
     * base plus a file name, for example MEDIA + "hk01.wav".
     */
    static final String MEDIA = "http://127.0.0.1:18080/media/";

    // an item's videoUrl plays at once; a 优酷 detail plays its playlist; a detail with its playlist
    // text (3001) plays it from the local server, on another port when 9120 is taken
    @Test
    public void playsTheAddressTheItemOrTheDetailGives() throws Exception {
        RemenBean item = bean("hk01", "hkp01", 0, "戏缘");
        // With a videoUrl set, the address comes from the item itself, so this first case needs no
        // detail answer before playing.
        item.setVideoUrl(MEDIA + "hk01.wav");
        ActivityLauncher.openRemenVideo(item);
        Activity first = openStarted(VideoHaokanActivity.class);
        playing(first, MEDIA + "hk01.wav");
        leave(first);

        // This item has no videoUrl, so the .m3u8 address it plays can only come from the detail.
        ActivityLauncher.openRemenVideo(bean("hk07", "hkp02", 1, "优酷"));
        VideoHaokanActivity second = openStarted(VideoHaokanActivity.class);
        playing(second, MEDIA + "hk07.m3u8");
        leave(second);

        // Holding 9120 for the whole block makes the local playlist server pick another port.
        // try-with-resources frees the port again once the assertions end.
        try (ServerSocket taken = new ServerSocket(9120)) {
            ActivityLauncher.openRemenVideo(bean("hk03", "hkp01", 2, "戏缘"));
            VideoHaokanActivity third = openStarted(VideoHaokanActivity.class);
            // String.valueOf turns a null URL, before any address is set, into the text "null"
            // instead of throwing, so the poll keeps going.
            waitFor(() -> String.valueOf(player(third).getCurrentPlayingUrl()).contains("/videoMid/hk03"));
            String address = player(third).getCurrentPlayingUrl();
            assertTrue(address, address.matches("http://127\\.0\\.0\\.1:\\d+/videoMid/hk03"));
            assertNotEquals("9120", address.split("[:/]")[4]);
            // Reading the address proves the local server really answers with the playlist text,
            // and that the text names the media file.
            try (InputStream in = new URL(address).openStream()) {
                String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(playlist, playlist.contains(MEDIA + "hk03.wav"));
            }
        }
    }

    // a "chrome" detail asks the socket.io resolver, plays its address and reports it to the
    // backend; a "webview" detail loads its page, whose html (handed over by the page's script)
    // the backend reads: the address plays, the recommendations show and "next" opens the first
    @Test
    public void resolvesYoukuAddressesThroughTheResolverAndTheWebPage() throws Exception {
        ActivityLauncher.openRemenVideo(bean("hk08", "hkp02", 2, "优酷"));
        VideoHaokanActivity chrome = openStarted(VideoHaokanActivity.class);
        playing(chrome, MEDIA + "hk08.m3u8");
        // The report to the backend happens after playback starts and on another thread, so the
        // test waits until Players.chromeM3u8 holds the hk08 address.
        waitFor(() -> (MEDIA + "hk08.m3u8").equals(Players.chromeM3u8.get("hk08")));
        leave(chrome);

        ActivityLauncher.openRemenVideo(bean("hk06", "hkp02", 0, "优酷"));
        VideoHaokanActivity web = openStarted(VideoHaokanActivity.class);
        // getWebView returns the android.webkit.WebView inside the X5 view, which is the object
        // Robolectric shadows for loaded URLs and JavaScript interfaces.
        android.webkit.WebView page = ((WebView) web.findViewById(R.id.webview)).getWebView();
        String pageUrl = "http://127.0.0.1:18080/youkuPage/XMhk06";
        waitFor(() -> pageUrl.equals(shadowOf(page).getLastLoadedUrl()));
        String html;
        // The shadow WebView runs no page script, so the test fetches the page html itself and
        // hands it over in the script's place.
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // getDeclaredMethod finds sendHtml whatever its visibility, and setAccessible lets invoke
        // call it even when it is not public.
        Object app = shadowOf(page).getJavascriptInterface("APP");
        Method sendHtml = app.getClass().getDeclaredMethod("sendHtml", String.class);
        sendHtml.setAccessible(true);
        sendHtml.invoke(app, html);
        playing(web, MEDIA + "hk06.wav");
        // The backend keeps the html it was sent under the video's mId, and that html must contain
        // the address that plays.
        assertTrue(Players.pages.get("hk06").contains(MEDIA + "hk06.wav"));
        RecyclerView recommend = web.findViewById(R.id.recomment_video);
        // The recommendations fill in after the html is parsed; six is the count this page's html
        // gives.
        waitFor(() -> recommend.getAdapter() != null && recommend.getAdapter().getItemCount() == 6);

        // next_skip finishes the screen and starts a new VideoHaokanActivity for the first
        // recommendation, which is hk01 here.
        web.findViewById(R.id.next_skip).performClick();
        assertTrue(web.isFinishing());
        // getNextStartedActivity takes the intent out of the queue; no later open in this test
        // needs it.
        Intent next = shadowOf(this.app).getNextStartedActivity();
        assertEquals(VideoHaokanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hk01", next.getStringExtra("parentMId"));
    }

    // leaving keeps the position in the history; opening the video again starts there
    @Test
    public void leavingKeepsThePositionAndReopeningResumesThere() {
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity first = openStarted(VideoHaokanActivity.class);
        playing(first, MEDIA + "hk01.wav");
        // Moving the looper clock on by 30 s moves the shadow player's position with it. That is
        // why the saved history time lands near 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        leave(first);
        History history = find("hk01");
        // The history stores the time as decimal milliseconds text. The delta of 1000 allows for
        // the position at start and at leave not being exact.
        assertEquals(30000, Long.parseLong(history.getHistoryTime()), 1000);
        assertEquals("hk01", history.getParentMId());
        assertEquals("鬼步舞教学 第1课", history.getTitle());

        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity again = openStarted(VideoHaokanActivity.class);
        // 29000 leaves the same 1 s margin below 30000. The toast shows the resume went through
        // the history lookup.
        assertTrue(playing(again, MEDIA + "hk01.wav").getCurrentPosition() >= 29000);
        assertEquals("已跳转至上次播放位置", ShadowToast.getTextOfLatestToast());
    }

    // vIndex -1 opens the episode of the series watched last
    @Test
    public void vIndexMinusOneOpensTheSeriesLastEpisode() {
        // Watching episode hk09 of series hkp02 first leaves a history entry that the -1 launch
        // below can find.
        ActivityLauncher.openRemenVideo(bean("hk09", "hkp02", 3, "优酷"));
        VideoHaokanActivity watched = openStarted(VideoHaokanActivity.class);
        playing(watched, MEDIA + "hk09.m3u8");
        leave(watched);

        ActivityLauncher.openRemenVideo(bean("hkp02", "hkp02", -1, "优酷"));
        playing(openStarted(VideoHaokanActivity.class), MEDIA + "hk09.m3u8");
    }

    // the episodes of the series, the current one marked; a tap opens and plays that episode
    @Test
    public void anEpisodeTapOpensThatEpisode() {
        ActivityLauncher.openRemenVideo(bean("hk07", "hkp02", 1, "优酷"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        // The episode list only exists once the detail has loaded, so the test waits for the view
        // first and then for its five items.
        waitFor(() -> activity.findViewById(R.id.jishu) != null);
        RecyclerView episodes = activity.findViewById(R.id.jishu);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 5);
        // A RecyclerView creates its row views only when laid out. A 1080×200 measure and layout
        // makes the first rows exist, so getChildAt works.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 1080, 200);
        // Child 1 is the episode that was opened (index 1). Its label is "2" because the shown
        // numbers start at 1.
        TextView current = episodes.getChildAt(1).findViewById(R.id.remen_title);
        assertEquals("2", current.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.green), current.getCurrentTextColor());

        // Child 3 is the fourth episode. The tap finishes this screen and starts another with
        // vIndex 3.
        episodes.getChildAt(3).performClick();
        assertTrue(activity.isFinishing());
        // peek, not get, leaves the intent queued, because openStarted below still needs a start
        // to open.
        Intent episode = shadowOf(app).peekNextStartedActivity();
        assertEquals(VideoHaokanActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("hkp02", episode.getStringExtra("parentMId"));
        assertEquals(3, episode.getIntExtra("vIndex", -1));
        assertEquals("优酷", episode.getStringExtra("from"));
        // The episode at vIndex 3 of hkp02 is hk09, the same one the vIndex -1 test resumes.
        playing(openStarted(VideoHaokanActivity.class), MEDIA + "hk09.m3u8");
    }

    // collecting and taking back reach the backend's collects (a 戏缘 video by its mId)
    @Test
    public void collectAndTakeBackReachTheBackend() {
        // Collecting belongs to a signed-in user, and the backend checks it per user id.
        signIn("u-player");
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        // R.id.collect is the view shown once the video is collected; R.id.uncollect is the button
        // that collects it.
        View collected = activity.findViewById(R.id.collect);
        View collect = activity.findViewById(R.id.uncollect);
        // The collect state is looked up when the screen opens. For a new user it settles as not
        // collected, so only the collect button shows.
        waitFor(() -> collect.getVisibility() == View.VISIBLE && collected.getVisibility() == View.GONE);

        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A 戏缘 video is collected by its own mId, hk01, not by the series id.
        assertTrue(Collects.isCollected("u-player", "hk01", "1"));
        assertEquals(View.VISIBLE, collected.getVisibility());
        collected.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Collects.isCollected("u-player", "hk01", "1"));
    }

    // download keeps a DownFile and hands it to the download service, which fetches the file;
    // the offline item plays that file
    @Test
    public void aDownloadedVideoPlaysOffline() throws Exception {
        signIn("u-player");
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        playing(activity, MEDIA + "hk01.wav");
        // Pressing download asks for permissions first. The download only goes ahead from the
        // permission-result callback called below.
        activity.findViewById(R.id.fun_down).performClick();
        // the user grants what the screen asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // permission asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // peek keeps the service intent queued for getNextStartedService below.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        List<DownFile> downs = BaseApplication.dbDown.selector(DownFile.class).where("mId", "=", "hk01").findAll();
        // Exactly one row: a second DownFile for the same mId would fail here.
        assertEquals(1, downs.size());
        DownFile down = downs.get(0);
        assertEquals(MEDIA + "hk01.wav", down.getUrl());
        assertEquals("1", down.getCateGory());
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services on its own, so the test builds
        // DownloadAriaService and passes it the intent directly.
        Robolectric.buildService(DownloadAriaService.class).create().get().onStartCommand(start, 0, 1);
        File file = new File(down.getPath());
        // The fetch runs on real threads and takes longer, so the wait ends only when the file
        // reaches its full expected length.
        waitLonger(() -> file.length() == 24044);
        leave(activity);

        // The offline case uses the same mId with no series and the status 离线, and it must play
        // the local path that the DownFile recorded.
        RemenBean offline = bean("hk01", null, 0, "mp4");
        offline.setStatus("离线");
        ActivityLauncher.openRemenVideo(offline);
        playing(openStarted(VideoHaokanActivity.class), down.getPath());
    }

    // the logo masks lie over the video; the control bar pauses and plays, hides after 5 s and
    // comes back on a tap; full screen moves the bars and turns the screen; a call pauses
    // until it ends; back closes the screen
    @Test
    public void controlsLogosFullScreenAndCalls() {
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        BDCloudVideoView player = playing(activity, MEDIA + "hk01.wav");
        // The media controller bar's children are previous (0), play/pause (1) and next (2), as
        // the tests below use them.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.logo_wrap)).getChildCount());

        ViewGroup bar = activity.findViewById(R.id.media_controller_bar);
        bar.getChildAt(1).performClick();
        assertFalse(player.isPlaying());
        bar.getChildAt(1).performClick();
        assertTrue(player.isPlaying());
        waitFor(() -> bar.getVisibility() == View.GONE);
        activity.findViewById(R.id.view_holder).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Full screen turns the screen to landscape and moves the bar into the full-screen
        // controller. ibtn_screen_control undoes both.
        activity.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(bar.getParent(), activity.findViewById(R.id.rl_fullscreen_controller));
        activity.findViewById(R.id.ibtn_screen_control).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(bar.getParent(), activity.findViewById(R.id.rl_normalscreen_controller));

        // ShadowTelephonyManager.setCallState calls the registered listeners right away, so the
        // pause and resume can be checked on the next line.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.ibtn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // after a playing error the address played (not the youku id) plays on from where it was
    @Test
    public void anErrorPlaysTheSameAddressAgain() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener records every ShadowMediaPlayer, so the newest one, the player now
        // in use, can be made to fail.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        ActivityLauncher.openRemenVideo(bean("hk07", "hkp02", 1, "优酷"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        BDCloudVideoView player = playing(activity, MEDIA + "hk07.m3u8");
        // Five seconds of looper time puts the position near 5000 ms before the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);

        // A server-died error with extra 0. The screen must reopen the same .m3u8 address rather
        // than resolve the 优酷 id again.
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        playing(activity, MEDIA + "hk07.m3u8");
        // At least 4000 ms shows playback went on from about where it stopped, not from 0.
        assertTrue(player.getCurrentPosition() >= 4000);
    }

    // next and previous of the control bar play the neighbours of this video in the player's list
    @Test
    public void nextAndPreviousPlayTheNeighboursInThePlayList() {
        // Seeds the player's list with hk01 then hk03, so next from hk01 plays hk03 and previous
        // goes back.
        app.getSharedPreferences(SharedPrefsStore.PREFS, Context.MODE_PRIVATE).edit().putString("mainVideos",
                "[{\"name\":\"视频 hk01\",\"url\":\"" + MEDIA + "hk01.wav\"},{\"name\":\"第二个\",\"url\":\"" + MEDIA + "hk03.wav\"}]").apply();
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        playing(activity, MEDIA + "hk01.wav");
        ViewGroup bar = activity.findViewById(R.id.media_controller_bar);
        bar.getChildAt(2).performClick();
        playing(activity, MEDIA + "hk03.wav");
        bar.getChildAt(0).performClick();
        playing(activity, MEDIA + "hk01.wav");
    }

    // a playing error after next plays that video (not the one opened) on from where it was
    @Test
    public void anErrorAfterNextPlaysTheNextVideoAgain() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        savePlayList();
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        playing(activity, MEDIA + "hk01.wav");
        ((ViewGroup) activity.findViewById(R.id.media_controller_bar)).getChildAt(2).performClick();
        BDCloudVideoView player = playing(activity, MEDIA + "hk03.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waits for the screen's own nowTime, the position the error handler resumes from, to
        // reach 4000 ms.
        waitFor(() -> activity.nowTime >= 4000);
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        playing(activity, MEDIA + "hk03.wav");
        assertTrue(player.getCurrentPosition() >= 4000);
    }

    // next of the control bar before anything plays does nothing; a page slow to give its html
    // (15 s) lets the resolver answer first; "next" is still the first recommendation of the html
    @Test
    public void nextIsTheFirstRecommendationWhenTheResolverAnsweredFirst() throws Exception {
        ActivityLauncher.openRemenVideo(bean("hk06", "hkp02", 0, "优酷"));
        VideoHaokanActivity web = openStarted(VideoHaokanActivity.class);
        android.webkit.WebView page = ((WebView) web.findViewById(R.id.webview)).getWebView();
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        savePlayList();
        ((ViewGroup) web.findViewById(R.id.media_controller_bar)).getChildAt(2).performClick();
        // Fifteen seconds of looper time with no html lets the resolver's address play first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        playing(web, MEDIA + "hk06.wav");
        Object script = shadowOf(page).getJavascriptInterface("APP");
        Method sendHtml = script.getClass().getDeclaredMethod("sendHtml", String.class);
        sendHtml.setAccessible(true);
        // The html sent late holds only the video tag.
        sendHtml.invoke(script, "<html><video src=\"" + MEDIA + "hk06.wav\"></video></html>");
        // nextRemen is set after the html arrives, so next_skip is pressed only once it is filled.
        waitFor(() -> web.nextRemen != null);
        web.findViewById(R.id.next_skip).performClick();
        assertEquals("hk01", shadowOf(app).getNextStartedActivity().getStringExtra("parentMId"));
    }

    // leaving the screen stops listening to calls
    @Test
    public void leavingStopsListeningToCalls() throws Exception {
        ActivityLauncher.openRemenVideo(bean("hk01", "hkp01", 0, "戏缘"));
        VideoHaokanActivity activity = openStarted(VideoHaokanActivity.class);
        playing(activity, MEDIA + "hk01.wav");
        leave(activity);
        // callListeners lists the telephony listeners still registered; none may remain once the
        // screen is left.
        assertFalse(callListeners(activity).iterator().hasNext());
    }
}
