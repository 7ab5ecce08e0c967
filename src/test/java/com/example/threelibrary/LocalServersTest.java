/*
 * Exercises the local HTTP servers. Each test starts one on a free port, fetches paths through
 * OkHttp and checks the status code or the body. Playlists come from the text cache or from
 * ceshi.m3u8 in the video download folder, which writePlaylist fills. stopServer stops the last
 * server handed to get after each test.
 */
package com.example.threelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.threelibrary.util.TrStatic;
import com.obrania.guangchangwu.AppTestCase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;

public class LocalServersTest extends AppTestCase {
    private NanoHTTPD server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Returns the status code at index 0 and the body at index 1, both as strings. A server built
     * with port 0 binds a free port, and getListeningPort reads it back for the url.
     */
    private String[] get(NanoHTTPD started, String path) throws IOException {
        server = started;
        server.start();
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getListeningPort() + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new String[]{String.valueOf(response.code()), response.body().string()};
        }
    }

    /**
     * Creates the download folder if needed, then overwrites ceshi.m3u8 there with the text as
     * UTF-8.
     */
    private static void writePlaylist(String text) throws IOException {
        File dir = new File(TrStatic.PATH_DOWN_VIDEO);
        dir.mkdirs();
        Files.write(new File(dir, "ceshi.m3u8").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void playerServerAnswersTheCachedPlaylistOnceThenTheFile() throws IOException {
        writePlaylist("#EXTM3U downloaded");
        TrStatic.putCacheStr("v1m3u8", "#EXTM3U cached");
        HttpServer httpServer = new HttpServer(0);
        // The playlist cached under "v1m3u8" is answered for /videoMid/v1 once. A second request
        // for the same path gets an empty body.
        assertEquals("#EXTM3U cached", get(httpServer, "/videoMid/v1")[1]);
        assertEquals("", get(httpServer, "/videoMid/v1")[1]);
        // A segment path answers the text of the playlist file written above.
        assertEquals("#EXTM3U downloaded", get(httpServer, "/seg0.ts")[1]);
    }

    @Test
    public void ttsServerAnswersCachedTextAndHandsZiDataToTheBackend() throws IOException {
        TrStatic.putCacheStr("t1", "#EXTM3U tts");
        HttpTtsServer tts = new HttpTtsServer(0);
        assertEquals("#EXTM3U tts", get(tts, "/getTtsM3U8/t1")[1]);
        // The getData path joins a character and a reading with an underscore. The same character
        // with two readings must give two different answers.
        assertTrue(get(tts, "/getData/乐_yue")[1].contains("音乐"));
        assertTrue(get(tts, "/getData/乐_le")[1].contains("欢喜"));
    }

    // without ceshi.m3u8 each server answers an error instead of dropping the connection
    @Test
    public void missingPlaylistFileAnswersAnError() throws IOException {
        new File(TrStatic.PATH_DOWN_VIDEO, "ceshi.m3u8").delete();
        assertEquals("500", get(new HttpServer(0), "/seg0.ts")[0]);
        assertEquals("500", get(new HttpTtsServer(0), "/seg0.ts")[0]);
        assertEquals("500", get(new com.obrania.guangchangwu.httpServer.HttpServer(0), "/seg0.ts")[0]);
    }
}
