/*
 * Stand-in backend (see Backend): the categories and what they open. Each category is a tile
 * (mId, title, coverImg, contentType "other", bundleExtra) whose bundleExtra names a screen of the
 * program and the extras it reads; the shows (kanxi), the venues of the troupes (xitai banzi), the
 * famous performers (mingjue), the joined circles and the near-by villages. Data:
 * data/categories.json. Other areas (Home's category and top grids) read the tiles through
 * tiles(), home(), tile(mId) and topList().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Categories {
    private static JsonObject data;
    private static String web;

    static void register(Backend backend) {
        data = Backend.load("categories.json");
        web = data.get("web").getAsString();
        backend.route("/getCategoryList", request -> Backend.list(Backend.page(tiles(), request.getInt("page", 1))));
        backend.route("/getJoin", request -> {
            List<JsonObject> joined = new ArrayList<>();
            JsonArray ids = data.getAsJsonObject("joined").getAsJsonArray(request.uuid());
            if (ids != null) {
                for (JsonElement id : ids) joined.add(tile(id.getAsString()));
            }
            return Backend.list(Backend.page(joined, request.getInt("page", 1)));
        });
        backend.route("/searchCategory", request -> {
            String keyword = request.get("keyword", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject tile : keyword.isEmpty() ? new ArrayList<JsonObject>() : tiles()) {
                if (tile.get("title").getAsString().contains(keyword)) found.add(tile);
            }
            return Backend.list(found);
        });
        backend.route("/getKanxiDetail", request -> {
            JsonObject show = show(request.get("mId", ""));
            return show == null ? Backend.fail("没有这场戏") : Backend.ok(show);
        });
        backend.route("/getKanxiTopList", request -> Backend.list(topList()));
        backend.route("/kanxi/", request -> {
            String[] tail = request.tail("/kanxi/");
            JsonObject show = show(tail.length > 0 ? tail[0] : "");
            return show == null ? new Backend.Answer(404, "text/plain", new byte[0])
                    : Backend.html(text(show, "name"), "<p>" + text(show, "venue") + " " + text(show, "timeStr") + "</p><p>"
                    + text(show, "summary") + "</p>");
        });
        backend.route("/mingjueList", request -> {
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject person : Backend.objects(data.get("mingjue"))) {
                if (text(person, "category").equals(request.get("mId", ""))) people.add(withCover(person, text(person, "mId")));
            }
            return Backend.list(people);
        });
        backend.route("/article/mingjue/", request -> {
            String[] tail = request.tail("/article/mingjue/");
            for (JsonObject person : Backend.objects(data.get("mingjue"))) {
                if (tail.length > 0 && text(person, "mId").equals(tail[0])) {
                    return Backend.html(text(person, "name"), "<p>" + text(person, "summary") + "</p>");
                }
            }
            return new Backend.Answer(404, "text/plain", new byte[0]);
        });
        backend.route("/getXitaibanziList", request -> {
            String category = request.get("mId", "");
            List<JsonObject> venues = new ArrayList<>();
            for (JsonObject venue : Backend.objects(data.get("venues"))) {
                if (category.isEmpty() || text(venue, "category").equals(category)) venues.add(withCover(venue, text(venue, "venueid")));
            }
            return Backend.list(Backend.page(venues, request.getInt("page", 1)));
        });
        backend.route("/getXitaibanziKanxiList", request -> {
            String venueid = request.get("venueid", "");
            String mingjue = request.get("mId", "");
            List<JsonObject> shows = new ArrayList<>();
            for (JsonObject show : shows()) {
                if ((venueid.isEmpty() || text(show, "venueid").equals(venueid))
                        && (mingjue.isEmpty() || text(show, "mingjue").equals(mingjue))) shows.add(show);
            }
            return Backend.list(Backend.page(shows, request.getInt("page", 1)));
        });
        backend.route("/nearByCunList", request -> {
            List<JsonObject> villages = new ArrayList<>();
            for (JsonObject village : Backend.objects(data.get("villages"))) {
                villages.add(withCover(village, "cun" + text(village, "id")));
            }
            return Backend.list(villages);
        });
    }

    /** Every category as a tile, in the data's order. */
    public static List<JsonObject> tiles() {
        List<JsonObject> tiles = new ArrayList<>();
        for (JsonObject category : Backend.objects(data.get("categories"))) tiles.add(toTile(category));
        return tiles;
    }

    /** The tiles of Home's category grid. */
    public static List<JsonObject> home() {
        List<JsonObject> tiles = new ArrayList<>();
        for (JsonObject category : Backend.objects(data.get("categories"))) {
            if (category.has("home") && category.get("home").getAsBoolean()) tiles.add(toTile(category));
        }
        return tiles;
    }

    /** The category tile of this mId, or null. */
    public static JsonObject tile(String mId) {
        for (JsonObject category : Backend.objects(data.get("categories"))) {
            if (text(category, "mId").equals(mId)) return toTile(category);
        }
        return null;
    }

    /** The top shows, each a show (name, venue...) and a tile (title, bundleExtra) opening it. */
    public static List<JsonObject> topList() {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject show : shows()) {
            if (show.has("top") && show.get("top").getAsBoolean()) top.add(show);
        }
        return top;
    }

    private static JsonObject toTile(JsonObject category) {
        JsonObject tile = new JsonObject();
        tile.add("mId", category.get("mId"));
        tile.add("title", category.get("title"));
        tile.addProperty("coverImg", web + "/file/category_" + text(category, "mId") + ".png");
        tile.addProperty("contentType", "other");
        tile.addProperty("bundleExtra", opens(text(category, "activity"), category.getAsJsonObject("bundle")));
        return tile;
    }

    /** The bundleExtra naming a screen: {"data":{"activity":...,"bundle":{...}}}. */
    private static String opens(String activity, JsonObject bundle) {
        JsonObject screen = new JsonObject();
        screen.addProperty("activity", activity);
        screen.add("bundle", bundle == null ? new JsonObject() : bundle);
        JsonObject envelope = new JsonObject();
        envelope.add("data", screen);
        return envelope.toString();
    }

    /** The shows with their venue, page address, cover and the tile fields opening the show's screen. */
    private static List<JsonObject> shows() {
        List<JsonObject> shows = new ArrayList<>();
        for (JsonObject row : Backend.objects(data.get("shows"))) {
            JsonObject show = withCover(row, text(row, "mId"));
            for (JsonObject venue : Backend.objects(data.get("venues"))) {
                if (text(venue, "venueid").equals(text(row, "venueid"))) {
                    show.add("venue", venue.get("venue"));
                    show.add("venuecity", venue.get("venuecity"));
                }
            }
            show.addProperty("url", web + "/kanxi/" + text(row, "mId"));
            show.add("title", row.get("name"));
            show.addProperty("contentType", "other");
            show.addProperty("bundleExtra", opens("com.obrania.guangchangwu.KanxiInfoActivity", null));
            shows.add(show);
        }
        return shows;
    }

    private static JsonObject show(String mId) {
        for (JsonObject show : shows()) {
            if (text(show, "mId").equals(mId)) return show;
        }
        return null;
    }

    private static JsonObject withCover(JsonObject row, String key) {
        JsonObject copy = row.deepCopy();
        copy.addProperty("coverImg", web + "/file/" + key + ".png");
        return copy;
    }

    private static String text(JsonObject row, String name) {
        return row.has(name) ? row.get(name).getAsString() : "";
    }
}
