package com.example.threelibrary.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ActivityLauncher;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Players;

import org.junit.Test;

public class VideoHaokanActivityTest extends PlayerTestCase {
    static final String MEDIA = "http://127.0.0.1:18080/media/";

    // an item's videoUrl plays at once; a 优酷 detail plays its playlist; a detail with its playlist
    // text (3001) plays it from the local server, on another port when 9120 is taken
    @Test
    public void playsTheAddressTheItemOrTheDetailGives() throws Exception {
        RemenBean item = bean("hk01", "hkp01", 0, "戏缘");
        item.setVideoUrl(MEDIA + "hk01.wav");
        ActivityLauncher.openRemenVideo(item);
        Activity first = openStarted(VideoHaokanActivity.class);
        playing(first, MEDIA + "hk01.wav");
        leave(first);

        ActivityLauncher.openRemenVideo(bean("hk02", "hkp01", 1, "优酷"));
        VideoHaokanActivity second = openStarted(VideoHaokanActivity.class);
        playing(second, MEDIA + "hk02.m3u8");
        leave(second);

        try (ServerSocket taken = new ServerSocket(9120)) {
            ActivityLauncher.openRemenVideo(bean("hk03", "hkp01", 2, "戏缘"));
            VideoHaokanActivity third = openStarted(VideoHaokanActivity.class);
            waitFor(() -> String.valueOf(player(third).getCurrentPlayingUrl()).contains("/videoMid/hk03"));
            String address = player(third).getCurrentPlayingUrl();
            assertTrue(address, address.matches("http://127\\.0\\.0\\.1:\\d+/videoMid/hk03"));
            assertNotEquals("9120", address.split("[:/]")[4]);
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
        waitFor(() -> (MEDIA + "hk08.m3u8").equals(Players.chromeM3u8.get("hk08")));
        leave(chrome);

        ActivityLauncher.openRemenVideo(bean("hk06", "hkp02", 0, "优酷"));
        VideoHaokanActivity web = openStarted(VideoHaokanActivity.class);
        android.webkit.WebView page = ((WebView) web.findViewById(R.id.webview)).getWebView();
        String pageUrl = "http://127.0.0.1:18080/youkuPage/XMhk06";
        waitFor(() -> pageUrl.equals(shadowOf(page).getLastLoadedUrl()));
        String html;
        try (InputStream in = new URL(pageUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object app = shadowOf(page).getJavascriptInterface("APP");
        Method sendHtml = app.getClass().getDeclaredMethod("sendHtml", String.class);
        sendHtml.setAccessible(true);
        sendHtml.invoke(app, html);
        playing(web, MEDIA + "hk06.wav");
        assertTrue(Players.pages.get("hk06").contains(MEDIA + "hk06.wav"));
        RecyclerView recommend = web.findViewById(R.id.recomment_video);
        waitFor(() -> recommend.getAdapter() != null && recommend.getAdapter().getItemCount() == 6);

        web.findViewById(R.id.next_skip).performClick();
        assertTrue(web.isFinishing());
        Intent next = shadowOf(this.app).getNextStartedActivity();
        assertEquals(VideoHaokanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hk01", next.getStringExtra("parentMId"));
    }
}
