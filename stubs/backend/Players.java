/*
 * Stand-in backend (see Backend): the video players. The detail of a video (/haokandetail for the
 * Haokan player, /xiquIndexDetail for the YouKu player): the video of Videos' data with how it is
 * played (data/players.json "details", over the defaults: a 戏缘 video plays its media file, a 优酷
 * video has a youku id and a playlist), its episodes (the videos of its parentMId, the current one
 * selected) and whether the user collected it. /youkuPage/<youkuId> is the web page of a youku
 * video (a video tag with its address); /insertHtml reads the address from the page the player
 * sends and answers it with recommendations (the other videos of its list). The socket.io
 * resolver answers "youkuId" with "m3u8" (the address in "resolver"). It keeps the addresses the
 * players report (/insertChromeM3u8, /insertYouKuMp3), the pages and the error reports
 * (/insertErrorVideo), answers where a video is downloaded from (/downVideo), and serves the media
 * files /media/<name>.wav (a three-second tone) and /media/<name>.m3u8 (a playlist of it).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Players {
    private static JsonObject data;
    /** What the players sent: addresses by mId, pages by mId, error reports. */
    public static final Map<String, String> chromeM3u8 = new ConcurrentHashMap<>();
    public static final Map<String, String> youkuResults = new ConcurrentHashMap<>();
    public static final Map<String, String> pages = new ConcurrentHashMap<>();
    public static final List<JsonObject> errors = new ArrayList<>();

    static void register(Backend backend) {
        data = Backend.load("players.json");
        chromeM3u8.clear();
        youkuResults.clear();
        pages.clear();
        errors.clear();
        backend.route("/haokandetail", Players::detail);
        backend.route("/xiquIndexDetail", Players::detail);
        backend.route("/youkuPage/", request -> {
            String address = resolve(request.tail("/youkuPage/")[0]);
            return Backend.html("优酷视频", address == null ? "" : "<video src=\"" + address + "\"></video>");
        });
        backend.route("/insertHtml", request -> {
            String html = request.jsonBody().get("html").getAsString();
            pages.put(request.get("mId", ""), html);
            Matcher video = Pattern.compile("<video[^>]*\\ssrc=\"([^\"]+)\"").matcher(html);
            JsonObject video0 = Videos.find(request.get("mId", ""));
            if (!video.find() || video0 == null) return Backend.fail("没有找到视频地址");
            JsonObject answer = new JsonObject();
            answer.addProperty("mId", video0.get("mId").getAsString());
            answer.addProperty("youkuId", video.group(1));
            JsonArray recommend = new JsonArray();
            for (JsonObject other : Videos.all()) {
                if (other != video0 && other.get("site").equals(video0.get("site"))
                        && other.get("categoryMId").equals(video0.get("categoryMId")) && recommend.size() < 6) {
                    recommend.add(item(other, null));
                }
            }
            answer.add("list", recommend);
            return Backend.ok(answer);
        });
        backend.route("/insertChromeM3u8", request -> {
            chromeM3u8.put(request.get("mId", ""), request.get("m3u8", ""));
            return Backend.ok(null);
        });
        backend.route("/insertYouKuMp3", request -> {
            youkuResults.put(request.get("mId", ""), request.jsonBody().get("result").getAsString());
            return Backend.ok(null);
        });
        backend.route("/insertErrorVideo", request -> {
            JsonObject error = new JsonObject();
            for (String name : new String[]{"videoMId", "fun", "parentMid", "summary", "uuid"}) {
                error.addProperty(name, request.get(name, ""));
            }
            synchronized (errors) {
                errors.add(error);
            }
            return Backend.ok(null);
        });
        backend.route("/downVideo", request -> {
            JsonObject video = Videos.find(request.get("mId", ""));
            if (video == null) return Backend.fail("没有这个视频");
            JsonObject file = new JsonObject();
            file.addProperty("mId", video.get("mId").getAsString());
            file.addProperty("url", url("/media/" + video.get("mId").getAsString() + ".wav"));
            file.addProperty("title", video.get("title").getAsString());
            file.addProperty("fromWhere", video.get("from").getAsString());
            file.addProperty("fileType", "wav");
            file.addProperty("parentMId", video.get("parentMId").getAsString());
            file.addProperty("coverImg", video.get("coverImg").getAsString());
            file.addProperty("vIndex", video.get("vIndex").getAsInt());
            return Backend.ok(file);
        });
        backend.route("/media/", request -> {
            String name = request.tail("/media/")[0];
            if (name.endsWith(".m3u8")) {
                String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:3\n#EXTINF:3,\n" + name.replace(".m3u8", ".wav") + "\n#EXT-X-ENDLIST\n";
                return new Backend.Answer(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
            }
            return new Backend.Answer(200, "audio/wav", wav(3, 200 + Math.abs(name.hashCode() % 400)));
        });
        SocketIo resolver = new SocketIo((client, event, args) -> {
            JsonObject message = Backend.GSON.fromJson(args.get(0).getAsString(), JsonObject.class);
            if ("login".equals(event)) {
                client.data.put("uuid", message.get("uuid").getAsString());
            } else if ("youkuId".equals(event)) {
                String address = resolve(message.get("youkuId").getAsString());
                if (address == null) client.emit("msg", "没有找到视频地址");
                else client.emit("m3u8", address);
            }
        });
        backend.route("/socket.io/", resolver::answer);
    }

    /** The backend's address of a path (data "base"). */
    private static String url(String path) {
        return data.get("base").getAsString() + path;
    }

    /** The address of a youku id, or null. */
    private static String resolve(String youkuId) {
        JsonElement address = data.getAsJsonObject("resolver").get(youkuId);
        return address == null ? null : address.getAsString();
    }

    /**
     * The detail: the video by mId; else the one whose mId is parentMId (a video that is its own
     * series); else episode vIndex of the series parentMId.
     */
    private static Backend.Answer detail(Backend.Request request) {
        JsonObject video = Videos.find(request.get("mId", ""));
        if (video == null) video = Videos.find(request.get("parentMId", ""));
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonObject other : Videos.all()) {
            if (other.get("parentMId").getAsString().equals(video == null ? request.get("parentMId", "") : video.get("parentMId").getAsString())) {
                episodes.add(other);
            }
        }
        episodes.sort(Comparator.comparing(other -> other.get("vIndex").getAsInt()));
        if (video == null) {
            for (JsonObject episode : episodes) {
                if (episode.get("vIndex").getAsInt() == request.getInt("vIndex", 0)) video = episode;
            }
        }
        if (video == null) return Backend.fail("没有这个视频");
        String mId = video.get("mId").getAsString();
        JsonObject answer = video.deepCopy();
        boolean youku = "优酷".equals(video.get("from").getAsString());
        answer.addProperty("youkuId", youku ? "XM" + mId : url("/media/" + mId + ".wav"));
        if (youku) answer.addProperty("youkuM3U8", url("/media/" + mId + ".m3u8"));
        answer.addProperty("haveCollect", 1);
        answer.addProperty("haveDown", 1);
        JsonObject detail = data.getAsJsonObject("details").getAsJsonObject(mId);
        if (detail != null) {
            for (Map.Entry<String, JsonElement> field : detail.entrySet()) {
                if (field.getValue().isJsonNull()) answer.remove(field.getKey());
                else answer.add(field.getKey(), field.getValue());
            }
        }
        if (chromeM3u8.containsKey(mId)) answer.addProperty("chromeYoukuM3U8", chromeM3u8.get(mId));
        String collectId = youku ? video.get("parentMId").getAsString() : mId;
        answer.addProperty("collectStatus", Collects.isCollected(request.uuid(), collectId, youku ? "1001" : "1") ? 1 : 2);
        JsonArray list = new JsonArray();
        for (JsonObject episode : episodes) list.add(item(episode, mId));
        answer.add("list", list);
        return Backend.ok(answer);
    }

    /** A video as a list item; selected 1 for the current one. */
    private static JsonObject item(JsonObject video, String current) {
        JsonObject item = new JsonObject();
        for (String name : new String[]{"mId", "parentMId", "vIndex", "title", "coverImg", "status", "from", "fun", "detailType"}) {
            item.add(name, video.get(name));
        }
        item.addProperty("selected", video.get("mId").getAsString().equals(current) ? 1 : 0);
        return item;
    }

    /** A mono 8-bit PCM WAV of a sine tone. */
    static byte[] wav(int seconds, int hertz) {
        int rate = 8000;
        int samples = seconds * rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hertz * i / rate)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i) & 0xff);
    }
}
