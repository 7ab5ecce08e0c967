/*
 * Stand-in backend (see Backend): music. The tracks of an album (data/music.json) 20 a page, a
 * track's LRC lyrics (in msg), its download information, and the audio itself: a short WAV tone
 * as long as the track's duration, written here.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class Music {
    static final int RATE = 8000;

    static void register(Backend backend) {
        final List<JsonObject> tracks = Backend.objects(Backend.load("music.json").get("tracks"));
        backend.route("/getMusicList", request -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject track : tracks) {
                if (track.get("albumId").getAsString().equals(request.get("albumId"))) {
                    JsonObject item = track.deepCopy();
                    item.remove("lrc");
                    items.add(item);
                }
            }
            return Backend.list(Backend.page(items, request.getInt("page", 1)));
        });
        backend.route("/changshiLrc", request -> {
            JsonObject track = find(tracks, request.get("mId"));
            if (track == null) return Backend.fail("");
            return Backend.answer(1, track.has("lrc") ? track.get("lrc").getAsString() : "", null, null);
        });
        backend.route("/downFile", request -> {
            JsonObject track = find(tracks, request.get("mId"));
            if (track == null || request.getInt("fun", 0) != 4) return Backend.answer(0, "没有这个文件", new JsonObject(), null);
            JsonObject file = new JsonObject();
            file.addProperty("mId", track.get("mId").getAsString());
            file.addProperty("url", track.get("playUrl64").getAsString());
            file.addProperty("title", track.get("title").getAsString());
            file.addProperty("fromWhere", track.get("fromWhere").getAsString());
            file.addProperty("fileType", "wav");
            file.addProperty("parentMId", track.get("albumId").getAsString());
            file.addProperty("coverImg", track.get("coverMiddle").getAsString());
            return Backend.ok(file);
        });
        backend.route("/music/", request -> {
            String name = request.path.substring("/music/".length());
            JsonObject track = find(tracks, name.replace(".wav", ""));
            if (track == null) return new Backend.Answer(404, "text/plain", new byte[0]);
            return new Backend.Answer(200, "audio/wav", wav(track.get("duration").getAsInt(), 220 + 20 * tracks.indexOf(track)));
        });
    }

    static JsonObject find(List<JsonObject> tracks, String mId) {
        for (JsonObject track : tracks) {
            if (track.get("mId").getAsString().equals(mId)) return track;
        }
        return null;
    }

    /** A mono 8-bit PCM WAV of a sine tone. */
    static byte[] wav(int seconds, int hertz) {
        int samples = seconds * RATE;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, RATE, 4);
        le(out, RATE, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hertz * i / RATE)));
        }
        return out.toByteArray();
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
