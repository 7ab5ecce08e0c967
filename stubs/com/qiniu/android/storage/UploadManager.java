// Stand-in for the Qiniu Android SDK (com.qiniu.android, not served here): uploads a file or
// bytes under a key with an upload token, on a background thread, and tells the handler on the
// main thread. The storage it uploads to is the stand-in backend's (POST UPLOAD_URL?token=&key=
// with the raw bytes as the body; it keeps the file, served at /file/<key>, and answers
// {"key","hash"}). Like the real SDK, whose zone settings name the storage's upload hosts, the
// stand-in takes the upload address from its own setting, UPLOAD_URL, which names the backend of
// the app's API_URL. The upload options (progress, cancel) are not used by the callers: null.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {
    /** The storage's upload address: the stand-in backend (port of API_URL). */
    public static final String UPLOAD_URL = "http://127.0.0.1:18080/qiniu/upload";

    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try (InputStream in = new FileInputStream(filePath)) {
                    data = readAll(in);
                } catch (IOException e) {
                    deliver(handler, key, new ResponseInfo(-3, "file: " + e.getMessage()), null);
                    return;
                }
                send(data, key, token, handler);
            }
        }, "qiniu-upload").start();
    }

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(data, key, token, handler);
            }
        }, "qiniu-upload").start();
    }

    private static void send(byte[] data, String key, String token, UpCompletionHandler handler) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL + "?token=" + URLEncoder.encode(token, "UTF-8")
                    + "&key=" + URLEncoder.encode(key, "UTF-8")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            connection.disconnect();
            if (status == 200) {
                deliver(handler, key, new ResponseInfo(status, null), new JSONObject(body));
            } else {
                deliver(handler, key, new ResponseInfo(status, body), null);
            }
        } catch (Exception e) {
            deliver(handler, key, new ResponseInfo(-1, String.valueOf(e.getMessage())), null);
        }
    }

    private static void deliver(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
