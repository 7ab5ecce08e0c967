/*
 * Stand-in backend (see Backend): the users' collects (favourites), kept in memory. A collect
 * belongs to a user (uuid) and names an item by its mId and kind (fun), with the item's title and
 * cover, under its own id. /collectList lists the signed-in user's collects, newest first;
 * /newcollect?status=2&likeId removes the collect with that id. Data: data/collects.json.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Collects {
    private static List<JsonObject> collects = new ArrayList<>();

    static void register(Backend backend) {
        collects = Backend.objects(Backend.load("collects.json").get("collects"));

        backend.route("/collectList", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject collect : of(request.uuid())) {
                JsonObject row = collect.deepCopy();
                row.addProperty("name", collect.get("title").getAsString());
                row.addProperty("image", collect.get("coverImg").getAsString());
                rows.add(row);
            }
            return Backend.list(Backend.page(rows, request.getInt("page", 1)));
        });
        backend.route("/newcollect", request -> {
            if (request.getInt("status", 0) == 2 && removeById(request.uuid(), request.getInt("likeId", -1))) {
                return Backend.ok(null);
            }
            return Backend.fail("没有这个收藏");
        });
    }

    /** The user's collects, newest first. */
    public static synchronized List<JsonObject> of(String uuid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject collect : collects) {
            if (collect.get("uuid").getAsString().equals(uuid)) found.add(0, collect.deepCopy());
        }
        return found;
    }

    /** Whether the user has collected the item. */
    public static synchronized boolean has(String uuid, String mId, int fun) {
        return find(uuid, mId, fun) != null;
    }

    /** Collects the item for the user (once); gives the collect. */
    public static synchronized JsonObject add(String uuid, String mId, int fun, String title, String coverImg) {
        JsonObject collect = find(uuid, mId, fun);
        if (collect != null) return collect.deepCopy();
        int id = 0;
        for (JsonObject other : collects) id = Math.max(id, other.get("id").getAsInt());
        collect = new JsonObject();
        collect.addProperty("id", id + 1);
        collect.addProperty("uuid", uuid);
        collect.addProperty("mId", mId);
        collect.addProperty("fun", fun);
        collect.addProperty("title", title == null ? "" : title);
        collect.addProperty("coverImg", coverImg == null ? "" : coverImg);
        collects.add(collect);
        return collect.deepCopy();
    }

    /** Removes the user's collect of the item; false when there was none. */
    public static synchronized boolean remove(String uuid, String mId, int fun) {
        return collects.remove(find(uuid, mId, fun));
    }

    /** Removes the user's collect with this id; false when there was none. */
    public static synchronized boolean removeById(String uuid, int id) {
        for (JsonObject collect : collects) {
            if (collect.get("uuid").getAsString().equals(uuid) && collect.get("id").getAsInt() == id) {
                return collects.remove(collect);
            }
        }
        return false;
    }

    private static JsonObject find(String uuid, String mId, int fun) {
        for (JsonObject collect : collects) {
            if (collect.get("uuid").getAsString().equals(uuid) && collect.get("mId").getAsString().equals(mId)
                    && collect.get("fun").getAsInt() == fun) {
                return collect;
            }
        }
        return null;
    }
}
