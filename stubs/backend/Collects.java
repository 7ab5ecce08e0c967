/*
 * Stand-in backend (see Backend): what users collected, kept per user uuid and item (mId, fun),
 * with the item's title and cover. /collect collects (status 1) or takes back (status 2) an
 * item; /iscollect answers typeCode 1 when the user has collected it. /collectList lists the
 * user's collects, newest first (name, image); /newcollect?status=2&likeId removes the collect with
 * that id.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Collects {
    private static final List<JsonObject> collects = new ArrayList<>();

    static synchronized void register(Backend backend) {
        collects.clear();
        backend.route("/collect", request -> {
            if (request.uuid().isEmpty()) return Backend.fail("请先登录");
            String mId = request.get("collectId", "");
            String fun = request.get("collectType", "");
            if (request.getInt("status", 1) == 2) {
                remove(request.uuid(), mId, fun);
                return Backend.ok(null);
            }
            String title = request.get("summary", title(mId));
            String cover = request.get("coverImg", cover(mId));
            return Backend.ok(add(request.uuid(), mId, fun, title, cover));
        });
        backend.route("/iscollect", request -> isCollected(request.uuid(), request.get("mId", ""), request.get("fun", ""))
                ? Backend.ok(null) : Backend.answer(2, "未收藏", null, null));
        backend.route("/collectList", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject collect : of(request.uuid())) {
                JsonObject row = collect.deepCopy();
                row.addProperty("name", collect.get("title").getAsString());
                row.addProperty("image", collect.get("cover").getAsString());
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

    /** The item's title: a post's text or an article's title. */
    static String title(String mId) {
        JsonObject post = Squares.find(mId, 0);
        JsonObject article = Comments.article(mId);
        if (post != null) return post.get("summary").getAsString();
        return article == null ? "" : article.get("title").getAsString();
    }

    static String cover(String mId) {
        JsonObject post = Squares.find(mId, 0);
        JsonObject article = Comments.article(mId);
        if (post != null) return Comments.cover(post);
        return article == null ? "" : article.get("cover").getAsString();
    }

    /** Collects the item for the user (once); returns the collect (id, uuid, mId, fun, title, cover). */
    public static synchronized JsonObject add(String uuid, String mId, String fun, String title, String cover) {
        JsonObject found = find(uuid, mId, fun);
        if (found != null) return found;
        int id = 1;
        for (JsonObject c : collects) id = Math.max(id, c.get("id").getAsInt() + 1);
        JsonObject collect = new JsonObject();
        collect.addProperty("id", id);
        collect.addProperty("uuid", uuid);
        collect.addProperty("mId", mId);
        collect.addProperty("fun", fun);
        collect.addProperty("title", title);
        collect.addProperty("cover", cover);
        collect.addProperty("createTime", System.currentTimeMillis());
        collects.add(collect);
        return collect;
    }

    public static synchronized void remove(String uuid, String mId, String fun) {
        collects.remove(find(uuid, mId, fun));
    }

    /** Removes the user's collect with this id; false when there was none. */
    public static synchronized boolean removeById(String uuid, int id) {
        for (JsonObject c : collects) {
            if (c.get("uuid").getAsString().equals(uuid) && c.get("id").getAsInt() == id) return collects.remove(c);
        }
        return false;
    }

    public static synchronized boolean isCollected(String uuid, String mId, String fun) {
        return find(uuid, mId, fun) != null;
    }

    /** The user's collects, newest first. */
    public static synchronized List<JsonObject> of(String uuid) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            if (collects.get(i).get("uuid").getAsString().equals(uuid)) list.add(collects.get(i));
        }
        return list;
    }

    private static JsonObject find(String uuid, String mId, String fun) {
        for (JsonObject c : collects) {
            if (c.get("uuid").getAsString().equals(uuid) && c.get("mId").getAsString().equals(mId)
                    && c.get("fun").getAsString().equals(fun)) return c;
        }
        return null;
    }
}
