/*
 * Stand-in backend (see Backend): publishing. The upload storage the Qiniu stand-in talks to
 * (/qiniuToken hands out an upload token; /qiniu/upload keeps the bytes under their key in
 * Backend.files, served at /file/<key>, and answers {"key","hash"}), the village posts
 * (/postSquare; kept here, see addPost), the articles (/pushNew, /motifyMyNews, /getMyNews) and
 * the background music (/bgmList, each track a short tone served as WAV at /bgm/<file>).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Publish {
    /** The village posts sent with /postSquare, newest last. */
    public static final List<JsonObject> posts = new ArrayList<>();
    /** The articles sent with /pushNew (and changed with /motifyMyNews). */
    public static final List<JsonObject> news = new ArrayList<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static List<JsonObject> bgm;
    private static int nextId;

    static void register(final Backend backend) {
        synchronized (Publish.class) {
            posts.clear();
            news.clear();
            tokens.clear();
            nextId = 1001;
            bgm = Backend.objects(Backend.load("publish.json").get("bgm"));
        }
        backend.route("/qiniuToken", request -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            tokens.add(token.get("token").getAsString());
            return Backend.ok(token);
        });
        backend.route("/qiniu/upload", request -> {
            String key = request.get("key", "");
            if (!tokens.contains(request.get("token", "")) || key.isEmpty()) {
                return new Backend.Answer(401, "application/json", "{\"error\":\"bad token or key\"}".getBytes(StandardCharsets.UTF_8));
            }
            backend.files.put(key, request.body);
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            answer.addProperty("hash", sha1(request.body));
            return new Backend.Answer(200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        backend.route("/postSquare", request -> {
            JsonObject post = new JsonObject();
            post.addProperty("uid", request.uuid());
            post.addProperty("summary", request.get("summary", ""));
            post.addProperty("content", request.get("summary", ""));
            post.addProperty("cunId", request.get("cunId", ""));
            post.addProperty("fun", request.getInt("fun", 2));
            JsonArray images = new JsonArray();
            if (request.get("videoUrl", null) != null) {
                post.addProperty("stype", 1);
                post.addProperty("videoUrl", request.get("videoUrl"));
                post.addProperty("cover", request.get("cover", ""));
            } else {
                post.addProperty("stype", 3);
                for (String image : request.get("sImages", "").split(",")) {
                    if (!image.isEmpty()) images.add(image);
                }
            }
            post.add("sImages", images);
            return Backend.ok(addPost(post));
        });
        backend.route("/pushNew", request -> {
            JsonObject article = request.jsonBody();
            synchronized (Publish.class) {
                article.addProperty("id", nextId++);
                article.addProperty("uid", request.uuid());
                article.addProperty("createTime", System.currentTimeMillis());
                news.add(article);
            }
            return Backend.ok(article);
        });
        backend.route("/motifyMyNews", request -> {
            JsonObject article = findNews(request.getInt("news_id", -1));
            if (article == null || !article.get("uid").getAsString().equals(request.uuid())) return Backend.fail("没有这篇文章");
            JsonObject changes = request.jsonBody();
            for (String name : changes.keySet()) {
                if (!name.equals("id") && !name.equals("uid")) article.add(name, changes.get(name));
            }
            return Backend.ok(article);
        });
        backend.route("/getMyNews", request -> {
            JsonObject article = findNews(request.getInt("news_id", -1));
            return article == null ? Backend.fail("没有这篇文章") : Backend.ok(article);
        });
        backend.route("/bgmList", request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject track : bgm) {
                JsonObject row = new JsonObject();
                row.addProperty("id", track.get("id").getAsInt());
                row.addProperty("bgmName", track.get("bgmName").getAsString());
                row.addProperty("bgmUrl", "http://127.0.0.1:18080/bgm/" + track.get("file").getAsString());
                list.add(row);
            }
            return Backend.list(list);
        });
        backend.route("/bgm/", request -> {
            String file = request.path.substring("/bgm/".length());
            for (JsonObject track : bgm) {
                if (track.get("file").getAsString().equals(file)) {
                    return new Backend.Answer(200, "audio/wav", tone(track.get("hz").getAsInt()));
                }
            }
            return new Backend.Answer(404, "text/plain", ("no track " + file).getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Adds a village post: gives it its id and time and keeps it. (The village feed reads the
     * square posts; joining this store to it is one call.)
     */
    public static synchronized JsonObject addPost(JsonObject post) {
        post.addProperty("id", nextId);
        post.addProperty("mId", "p" + nextId++);
        post.addProperty("createTime", System.currentTimeMillis());
        post.addProperty("likes_total", 0);
        post.addProperty("discuss_total", 0);
        post.addProperty("islike", 0);
        posts.add(post);
        return post;
    }

    private static synchronized JsonObject findNews(int id) {
        for (JsonObject article : news) {
            if (article.get("id").getAsInt() == id) return article;
        }
        return null;
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** One second of a sine tone: a WAV file, 8 kHz, 16-bit mono. */
    static byte[] tone(int hz) {
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeText(out, "RIFF");
        writeInt(out, 36 + rate * 2, 4);
        writeText(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeText(out, "data");
        writeInt(out, rate * 2, 4);
        for (int i = 0; i < rate; i++) writeInt(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000), 2);
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
