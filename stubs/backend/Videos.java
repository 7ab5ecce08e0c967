/*
 * Stand-in backend (see Backend): the video area. The tabs of the video category screen, the
 * videos of each dance type (categoryMId) in three lists: "haokan" (/getHaokanList), "youku"
 * (/getYouKuXiqu, newest first) and "xiqu" (/getXiqu), 20 a page, and the help page
 * /videoExplain. Data: data/videos.json. Other areas (the players) read the same videos through
 * all(), find(mId) and data().
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Videos {
    private static JsonObject data;
    private static List<JsonObject> videos;

    static void register(Backend backend) {
        data = Backend.load("videos.json");
        videos = Backend.objects(data.get("videos"));
        backend.route("/getMainVideoCategory", request -> Backend.list(Backend.objects(data.get("categories"))));
        backend.route("/getHaokanList", request ->
                Backend.list(Backend.page(list("haokan", request.get("categoryMId")), request.getInt("page", 1))));
        backend.route("/getYouKuXiqu/", request -> {
            String[] tail = request.tail("/getYouKuXiqu/");
            List<JsonObject> items = list("youku", tail.length > 0 ? tail[0] : null);
            items.sort(Comparator.comparing((JsonObject video) -> video.get("changeTime").getAsString()).reversed());
            return Backend.list(Backend.page(items, tail.length > 1 ? Integer.parseInt(tail[1]) : 1));
        });
        backend.route("/getXiqu/", request -> {
            String[] tail = request.tail("/getXiqu/");
            return Backend.list(Backend.page(list("xiqu", tail.length > 0 ? tail[0] : null), tail.length > 1 ? Integer.parseInt(tail[1]) : 1));
        });
        backend.route("/videoExplain", request -> {
            StringBuilder body = new StringBuilder();
            for (JsonElement paragraph : data.getAsJsonArray("explain")) {
                body.append("<p>").append(paragraph.getAsString()).append("</p>");
            }
            return Backend.html("使用介绍", body.toString());
        });
    }

    /** The videos of one site list ("haokan", "youku", "xiqu") of a dance type, in data order. */
    private static List<JsonObject> list(String site, String categoryMId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject video : videos) {
            if (site.equals(video.get("site").getAsString()) && video.get("categoryMId").getAsString().equals(categoryMId)) {
                items.add(video);
            }
        }
        return items;
    }

    /** Every video of the data (each a RemenBean's fields plus its site list and categoryMId). */
    public static List<JsonObject> all() {
        return videos;
    }

    /** The video with this mId, or null. */
    public static JsonObject find(String mId) {
        for (JsonObject video : videos) {
            if (video.get("mId").getAsString().equals(mId)) return video;
        }
        return null;
    }

    /** The whole data file, for sections other areas add to it. */
    public static JsonObject data() {
        return data;
    }
}
