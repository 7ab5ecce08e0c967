// Stand-in for xUtils3 (org.xutils, not served here): sends GET and POST requests through
// HttpURLConnection on x.task()'s pool and reports to the callback on the Android main looper.
// Successful GET answers are kept in memory by full address and offered to a CacheCallback first.
package org.xutils.http;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpManager {
    private static final String TAG = "xUtils";
    private static final int TIMEOUT_MILLIS = 15000;

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    /** Made once by x.http(). */
    public HttpManager() {
    }

    /** Sends the query string on the address. */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        send("GET", params, callback);
    }

    /** Sends the body content as JSON; the query string stays on the address. */
    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        send("POST", params, callback);
    }

    private void send(final String method, RequestParams params, final Callback.CommonCallback<String> callback) {
        final String url = params.toString();
        final String body = "POST".equals(method) ? params.getBodyContent() : null;
        final String cached = "GET".equals(method) && callback instanceof Callback.CacheCallback
                ? cache.get(url) : null;
        if (cached == null) {
            fetch(method, url, body, callback);
            return;
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (((Callback.CacheCallback<String>) callback).onCache(cached)) {
                    callback.onFinished();
                } else {
                    fetch(method, url, body, callback);
                }
            }
        });
    }

    private void fetch(final String method, final String url, final String body,
                       final Callback.CommonCallback<String> callback) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Throwable error = null;
                try {
                    result = request(method, url, body);
                    if ("GET".equals(method)) {
                        // Every successful GET is kept in memory for the life of the process,
                        // whatever the request asks; xUtils3 keeps its answer cache on disk and
                        // follows the request's cache settings.
                        cache.put(url, result);
                    }
                } catch (IOException e) {
                    error = e;
                }
                deliver(callback, result, error);
            }
        });
    }

    private static void deliver(final Callback.CommonCallback<String> callback, final String result,
                                final Throwable error) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        // An exception thrown by onSuccess leaves this method after onFinished and
                        // is never passed to onError; xUtils3 reports it as onError with
                        // isOnCallback true.
                        callback.onSuccess(result);
                    } else {
                        callback.onError(error, false);
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }

    /** Returns the answer's body on a 2xx status; any other status is an IOException. */
    private static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if ("POST".equals(method)) {
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                if (body != null) {
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (x.isDebug()) {
                Log.d(TAG, method + " " + url + " -> " + code);
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (code < 200 || code >= 300) {
                // A status outside 2xx arrives as an IOException here, where xUtils3 gives an
                // HttpException that carries the code and the answer body.
                throw new IOException("HTTP " + code + " for " + method + " " + url + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
