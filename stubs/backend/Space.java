/*
 * Stand-in backend (see Backend): the Me tab and the village pages, on the users (Users) and
 * posts (Squares) of their areas. /queryUserinfo answers the user queryUuid, else the signed-in
 * one (a blank user when neither is known); /getSpaceCategory that user's counts; /squareList the
 * posts, newest first, of the user queryUuid or the village queryCunId, page 1 the newest 20 and a
 * later page the 20 before the lastCreateTime cursor (without a cursor, by page number);
 * /lunboListWithAd a village's banner; /getCunDetailCategory a village's tiles; /myCunMinList the
 * villagers of the village mId, by page. data/space.json adds its posts to the square's.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Space {
    private static JsonObject data;

    static synchronized void register(Backend backend) {
        data = Backend.load("space.json");
        for (JsonObject post : Backend.objects(data.get("squares"))) Squares.add(post);
        backend.route("/queryUserinfo", request -> {
            List<JsonObject> found = new ArrayList<>();
            found.add(user(request.get("queryUuid", request.uuid())));
            return Backend.list(found);
        });
        backend.route("/getSpaceCategory", request -> {
            String uuid = request.get("queryUuid", request.uuid());
            List<JsonObject> tiles = new ArrayList<>();
            for (JsonObject category : Backend.objects(data.get("spaceCategories"))) {
                JsonObject bundle = category.has("bundle") ? category.getAsJsonObject("bundle").deepCopy() : null;
                if (bundle != null) bundle.addProperty("queryUuid", uuid);
                JsonObject tile = tile(uuid, category.get("title").getAsString(), null, category, bundle);
                tile.addProperty("valueInt", String.valueOf(count(uuid, category.get("count").getAsString())));
                tiles.add(tile);
            }
            return Backend.list(tiles);
        });
        backend.route("/squareList", request -> {
            String uuid = request.get("queryUuid", "");
            String cunId = request.get("queryCunId", "");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : Squares.all()) {
                if (!uuid.isEmpty() && !uuid.equals(text(post, "uid"))) continue;
                if (!cunId.isEmpty() && !cunId.equals(text(post, "cunId"))) continue;
                posts.add(post);
            }
            int page = request.getInt("page", 1);
            long cursor = Long.parseLong(request.get("lastCreateTime", "0"));
            if (page > 1 && cursor > 0) {
                List<JsonObject> older = new ArrayList<>();
                for (JsonObject post : posts) {
                    if (post.get("createTime").getAsLong() < cursor) older.add(post);
                }
                posts = Backend.page(older, 1);
            } else {
                posts = Backend.page(posts, page);
            }
            List<JsonObject> beans = new ArrayList<>();
            for (JsonObject post : posts) beans.add(Squares.toBean(post, request.uuid()));
            return Backend.list(beans);
        });
        backend.route("/lunboListWithAd", request -> Backend.list(cunLunbo(request.get("queryCunId", ""))));
        backend.route("/getCunDetailCategory", request -> {
            String cunId = request.get("queryCunId", "");
            List<JsonObject> tiles = new ArrayList<>();
            for (JsonObject category : Backend.objects(data.get("cunCategories"))) {
                JsonObject bundle = new JsonObject();
                bundle.addProperty("cunId", cunId);
                tiles.add(tile(cunId, category.get("title").getAsString(), text(category, "coverImg"), category, bundle));
            }
            return Backend.list(tiles);
        });
        backend.route("/myCunMinList", request -> {
            String cunId = request.get("mId", "");
            List<JsonObject> villagers = new ArrayList<>();
            for (JsonObject user : Users.all()) {
                if (cunId.equals(text(user, "cunId"))) villagers.add(user);
            }
            return Backend.list(Backend.page(villagers, request.getInt("page", 1)));
        });
    }

    /** The banner of the village cunId (none for an unknown or no village). */
    public static synchronized List<JsonObject> cunLunbo(String cunId) {
        JsonObject lunbo = data.getAsJsonObject("lunbo");
        return Backend.objects(lunbo.has(cunId) ? lunbo.get(cunId) : null);
    }

    /** The user uuid; a blank user (empty nickname) when there is none. */
    private static JsonObject user(String uuid) {
        JsonObject user = Users.get(uuid);
        if (user != null) return user;
        JsonObject blank = new JsonObject();
        for (String field : new String[]{"uuid", "nickname", "avatar", "sign", "cunId"}) blank.addProperty(field, "");
        return blank;
    }

    /** The user's number of posts, likes received, or collects. */
    private static int count(String uuid, String what) {
        if ("collects".equals(what)) return uuid.isEmpty() ? 0 : Collects.of(uuid).size();
        int count = 0;
        for (JsonObject post : Squares.all()) {
            if (uuid.isEmpty() || !uuid.equals(text(post, "uid"))) continue;
            count += "likes".equals(what) ? Squares.likeCount(text(post, "mId")) : 1;
        }
        return count;
    }

    /** A tile (LunBoItemBean) that opens the category's screen with the bundle, if it names one. */
    private static JsonObject tile(String mId, String title, String cover, JsonObject category, JsonObject bundle) {
        JsonObject tile = new JsonObject();
        tile.addProperty("mId", mId);
        tile.addProperty("title", title);
        if (cover != null) tile.addProperty("coverImg", cover);
        tile.addProperty("contentType", "other");
        if (category.has("activity")) {
            JsonObject target = new JsonObject();
            target.addProperty("activity", category.get("activity").getAsString());
            target.add("bundle", bundle);
            JsonObject envelope = new JsonObject();
            envelope.add("data", target);
            tile.addProperty("bundleExtra", envelope.toString());
        }
        return tile;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
