/*
 * Stand-in backend (see Backend): Home's page. /lunboListWithAd without queryCunId is Home's
 * banner (data/home.json): a "video" item carries its video (of Videos) as the resultJson the
 * players read, an "other" item names a screen and its extras in its bundleExtra; with queryCunId
 * it is the village's banner (Space). /getCategory is Home's category grid (Categories.home()),
 * /getWuZhongCategorys the dance types: the video categories of Videos (categoryMId), named by
 * home.json. The top grid (/getKanxiTopList) is Categories', the headlines' pages (/article/) Comments'.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Home {
    private static JsonObject data;

    static void register(Backend backend) {
        data = Backend.load("home.json");
        backend.route("/lunboListWithAd", request ->
                Backend.list(request.get("queryCunId") == null ? banner() : Space.cunLunbo(request.get("queryCunId"))));
        backend.route("/getCategory", request -> Backend.list(Categories.home()));
        backend.route("/getWuZhongCategorys", request -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject video : Videos.all()) ids.add(video.get("categoryMId").getAsString());
            JsonObject names = data.getAsJsonObject("danceNames");
            List<JsonObject> types = new ArrayList<>();
            for (String id : ids) {
                JsonObject type = new JsonObject();
                type.addProperty("mId", id);
                type.addProperty("name", names.has(id) ? names.get(id).getAsString() : id);
                types.add(type);
            }
            return Backend.list(types);
        });
    }

    /** Home's banner items (LunBoItemBean). */
    private static List<JsonObject> banner() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : Backend.objects(data.get("lunbo"))) {
            JsonObject item = row.deepCopy();
            JsonObject envelope = new JsonObject();
            if (row.has("video")) {
                JsonObject video = Videos.find(row.get("video").getAsString());
                item.add("title", video.get("title"));
                item.add("coverImg", video.get("coverImg"));
                envelope.add("data", video);
                item.addProperty("resultJson", envelope.toString());
            } else {
                JsonObject screen = new JsonObject();
                screen.add("activity", row.get("activity"));
                screen.add("bundle", row.get("bundle"));
                envelope.add("data", screen);
                item.addProperty("bundleExtra", envelope.toString());
            }
            items.add(item);
        }
        return items;
    }
}
