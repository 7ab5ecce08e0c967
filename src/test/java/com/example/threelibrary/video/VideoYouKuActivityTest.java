package com.example.threelibrary.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.example.threelibrary.R;
import com.example.threelibrary.util.ActivityLauncher;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Players;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VideoYouKuActivityTest extends PlayerTestCase {
    static final String MEDIA = "http://127.0.0.1:18080/media/";

    // a 优酷 item plays its detail's playlist and lists its series; an episode tap opens the
    // YouKu player on it; a 戏缘 item plays its media file
    @Test
    public void playsTheDetailAndOpensAnEpisode() {
        ActivityLauncher.openRemenItem(bean("yk02", "ykp01", 1, "优酷"));
        VideoYouKuActivity activity = openStarted(VideoYouKuActivity.class);
        playing(activity, MEDIA + "yk02.m3u8");
        waitFor(() -> activity.findViewById(R.id.jishu) != null);
        RecyclerView episodes = activity.findViewById(R.id.jishu);
        waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3);
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 1080, 200);
        episodes.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        Intent episode = shadowOf(app).peekNextStartedActivity();
        assertEquals("ykp01", episode.getStringExtra("parentMId"));
        assertEquals(2, episode.getIntExtra("vIndex", -1));
        playing(openStarted(VideoYouKuActivity.class), MEDIA + "yk03.m3u8");

        ActivityLauncher.openRemenItem(bean("hk01", "hkp01", 0, "戏缘"));
        playing(openStarted(VideoYouKuActivity.class), MEDIA + "hk01.wav");
    }

    // a "webview" detail loads the youku page, whose html the backend reads for the address; a
    // "chrome" detail asks the socket.io resolver and shows its video and control bar
    @Test
    public void resolvesThroughTheWebPageAndTheResolver() throws Exception {
        ActivityLauncher.openRemenItem(bean("yk01", "ykp01", 0, "优酷"));
        VideoYouKuActivity web = openStarted(VideoYouKuActivity.class);
        android.webkit.WebView page = ((WebView) web.findViewById(R.id.webview)).getWebView();
        waitFor(() -> "https://m.youku.com/video/id_XMyk01.html".equals(shadowOf(page).getLastLoadedUrl()));
        String html;
        try (InputStream in = new URL("http://127.0.0.1:18080/youkuPage/XMyk01").openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object script = shadowOf(page).getJavascriptInterface("APP");
        Method sendHtml = script.getClass().getDeclaredMethod("sendHtml", String.class);
        sendHtml.setAccessible(true);
        sendHtml.invoke(script, html);
        playing(web, MEDIA + "yk01.wav");
        assertTrue(Players.pages.containsKey("yk01"));
        leave(web);

        ActivityLauncher.openRemenItem(bean("yk03", "ykp01", 2, "优酷"));
        VideoYouKuActivity chrome = openStarted(VideoYouKuActivity.class);
        playing(chrome, MEDIA + "yk03.m3u8");
        // no end panel covers the video: its control bar shows, and back closes the screen
        assertFalse(chrome.findViewById(R.id.container_video_end_wrap).isShown());
        assertTrue(chrome.findViewById(R.id.media_controller_bar).isShown());
        chrome.findViewById(R.id.ibtn_back).performClick();
        assertTrue(chrome.isFinishing());
    }

    // next and previous of the control bar play the neighbours in the player's list; a playing
    // error after next plays that video (not the one opened) on from where it was
    @Test
    public void nextPreviousAndAnErrorPlayTheVideoPlaying() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        savePlayList();
        ActivityLauncher.openRemenItem(bean("hk01", "hkp01", 0, "戏缘"));
        VideoYouKuActivity activity = openStarted(VideoYouKuActivity.class);
        playing(activity, MEDIA + "hk01.wav");
        ViewGroup bar = activity.findViewById(R.id.media_controller_bar);
        bar.getChildAt(2).performClick();
        BDCloudVideoView player = playing(activity, MEDIA + "hk03.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> activity.nowTime >= 4000);
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        playing(activity, MEDIA + "hk03.wav");
        assertTrue(player.getCurrentPosition() >= 4000);
        bar.getChildAt(0).performClick();
        playing(activity, MEDIA + "hk01.wav");
    }

    // next of the control bar before anything plays does nothing; the playlist the page asks for
    // (on the web view's own thread) plays
    @Test
    public void aPlaylistThePageAsksForPlays() throws Exception {
        ActivityLauncher.openRemenItem(bean("yk01", "ykp01", 0, "优酷"));
        VideoYouKuActivity web = openStarted(VideoYouKuActivity.class);
        android.webkit.WebView page = ((WebView) web.findViewById(R.id.webview)).getWebView();
        waitFor(() -> shadowOf(page).getWebViewClient() != null);
        savePlayList();
        ((ViewGroup) web.findViewById(R.id.media_controller_bar)).getChildAt(2).performClick();
        String playlist = MEDIA + "yk01.m3u8?type=playlist";
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(playlist));
        Thread webThread = new Thread(() -> shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request));
        webThread.start();
        webThread.join();
        playing(web, playlist);
    }

    // a detail with its playlist text plays it from the local server, on another port when 9120 is taken
    @Test
    public void playsTheLocalPlaylistOnAnotherPortWhen9120IsTaken() throws Exception {
        try (ServerSocket taken = new ServerSocket(9120)) {
            ActivityLauncher.openRemenItem(bean("hk03", "hkp01", 2, "戏缘"));
            VideoYouKuActivity activity = openStarted(VideoYouKuActivity.class);
            waitFor(() -> String.valueOf(player(activity).getCurrentPlayingUrl()).contains("/videoMid/hk03"));
            try (InputStream in = new URL(player(activity).getCurrentPlayingUrl()).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(MEDIA + "hk03.wav"));
            }
        }
    }

    // leaving the screen ends its connection to the resolver and stops listening to calls
    @Test
    public void leavingEndsTheResolverConnectionAndTheCallListener() throws Exception {
        ActivityLauncher.openRemenItem(bean("yk03", "ykp01", 2, "优酷"));
        VideoYouKuActivity chrome = openStarted(VideoYouKuActivity.class);
        playing(chrome, MEDIA + "yk03.m3u8");
        leave(chrome);
        waitFor(() -> !chrome.mSocket.connected()); // the client disconnects on its own event thread
        assertFalse(callListeners(chrome).iterator().hasNext());
    }
}
