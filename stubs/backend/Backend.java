/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (on the served
 * NanoHTTPD) on loopback that serves the endpoints the app calls. Its data comes
 * from the JSON files in backend/data/, loaded by the route classes; what the app sends (posts,
 * comments, likes, uploads...) is kept in memory. Each answer is computed from the data and the
 * request, in the envelope the app reads (typeCode, msg, data, dataList).
 * Start it with `java backend.Backend [port]` or Backend.start(port); API_URL in
 * src/main/assets/config.properties points the app at it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** One page of a list. */
    public static final int PAGE_SIZE = 20;

    /** An endpoint: computes the answer to a request. */
    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    /** What an endpoint sends back. */
    public static class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A request: its path, query and body parameters, and raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String path, Map<String, String> params, byte[] body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : value;
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** The signed-in user sending it ("" when signed out). */
        public String uuid() {
            return get("uuid", "");
        }

        /** The part of the path after the route's prefix, split at "/". */
        public String[] tail(String prefix) {
            String rest = path.substring(Math.min(prefix.length(), path.length()));
            return rest.isEmpty() ? new String[0] : rest.split("/");
        }

        public JsonObject jsonBody() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static final Gson GSON = new Gson();

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static Backend running;

    private final NanoHTTPD server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Files sent by the app (uploads), by key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
        reset();
    }

    /** Starts the backend on the port, or gives the one already running there. */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) {
            running = new Backend(port);
            running.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop();
            running = null;
        }
    }

    /** Forgets what the app sent and reloads every area's data. */
    public synchronized void reset() {
        routes.clear();
        files.clear();
        Files.register(this);
        ZiData.register(this);
        Publish.register(this);
        Users.register(this);
        Squares.register(this);
        Comments.register(this);
        Rural.register(this);
        Collects.register(this);
        Login.register(this);
        Videos.register(this);
        Categories.register(this);
        Music.register(this);
        Space.register(this);
        Home.register(this);
        Players.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String prefix = path;
        while (route == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = routes.get(prefix + "/");
        }
        return route;
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        Answer answer;
        try {
            String length = session.getHeaders().get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            for (int n = 0; n < body.length; ) {
                int read = session.getInputStream().read(body, n, body.length - n);
                if (read < 0) break;
                n += read;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(session.getQueryParameterString(), params);
            String type = session.getHeaders().get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Route route = find(session.getUri());
            answer = route == null
                    ? new Answer(404, "text/plain", ("no endpoint " + session.getUri()).getBytes(StandardCharsets.UTF_8))
                    : route.answer(new Request(session.getUri(), params, body));
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        byte[] sent = answer.body;
        // "Range: bytes=from-[to]" is answered as a file server does: that part, status 206.
        Matcher range = RANGE.matcher(String.valueOf(session.getHeaders().get("range")));
        int from = range.matches() && answer.status == 200 ? Integer.parseInt(range.group(1)) : -1;
        int to = from < 0 || range.group(2).isEmpty() ? sent.length - 1 : Math.min(sent.length - 1, Integer.parseInt(range.group(2)));
        if (from >= 0 && from <= to) sent = java.util.Arrays.copyOfRange(answer.body, from, to + 1);
        final int status = sent != answer.body ? 206 : answer.status;
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return status + " " + (status < 400 ? "OK" : "Error");
            }

            @Override
            public int getRequestStatus() {
                return status;
            }
        }, answer.contentType, new ByteArrayInputStream(sent), sent.length);
        if (status == 206) {
            response.addHeader("Content-Range", "bytes " + from + "-" + (from + sent.length - 1) + "/" + answer.body.length);
        }
        return response;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The JSON data file backend/data/name. */
    public static JsonObject load(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("data/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("backend data " + name, e);
        }
    }

    // ----- answers in the app's envelope -----

    public static Answer json(JsonObject envelope) {
        return new Answer(200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Answer ok(Object data) {
        return answer(1, "", data, null);
    }

    public static Answer list(List<?> items) {
        return answer(1, String.valueOf(items.size()), null, items);
    }

    public static Answer fail(String msg) {
        return answer(0, msg, null, null);
    }

    public static Answer answer(int typeCode, String msg, Object data, List<?> items) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("typeCode", typeCode);
        envelope.addProperty("msg", msg);
        if (data != null) envelope.add("data", GSON.toJsonTree(data));
        envelope.add("dataList", items == null ? new JsonArray() : GSON.toJsonTree(items));
        return json(envelope);
    }

    public static Answer html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Page number page (from 1) of the items, PAGE_SIZE a page. */
    public static <T> List<T> page(List<T> items, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= items.size() ? new ArrayList<T>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    /** The items of a JSON array, each as a JsonObject. */
    public static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> items = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) items.add(element.getAsJsonObject());
        }
        return items;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("backend on http://127.0.0.1:" + port);
    }
}
