/*
 * Stand-in backend (see Backend): the village square's posts (data/squares.json; stype 1 video,
 * 3 pictures, 4 pictures of an album) and the likes of posts and comments, kept per user and
 * item. /squareDetail and /getPhotoDetail answer a post as the app's SquareBean, with its author,
 * pictures and counts; /squarePostLike sets (setlike 1) or takes back (0) the user's like.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Squares {
    private static final List<JsonObject> posts = new ArrayList<>();
    private static final Set<String> likes = new LinkedHashSet<>();
    private static String fileBase;

    static synchronized void register(Backend backend) {
        JsonObject data = Backend.load("squares.json");
        fileBase = data.get("fileBase").getAsString();
        posts.clear();
        posts.addAll(Backend.objects(data.get("squares")));
        likes.clear();
        for (JsonObject like : Backend.objects(data.get("likes"))) {
            likes.add(like.get("uuid").getAsString() + "|" + like.get("mId").getAsString());
        }
        backend.route("/squareDetail", request -> {
            JsonObject post = find(request.get("mId"), request.getInt("id", 0));
            List<JsonObject> found = new ArrayList<>();
            if (post != null) found.add(toBean(post, request.uuid()));
            return Backend.list(found);
        });
        backend.route("/getPhotoDetail", request -> {
            JsonObject post = find(request.get("mId"), request.getInt("id", 0));
            return post == null ? Backend.fail("图片不存在") : Backend.ok(toBean(post, request.uuid()));
        });
        backend.route("/squarePostLike", request -> {
            String mId = request.get("mId", "");
            if (request.uuid().isEmpty()) return Backend.fail("请先登录");
            if (mId.isEmpty()) return Backend.fail("缺少mId");
            like(request.uuid(), mId, request.getInt("setlike", 1) == 1);
            JsonObject state = new JsonObject();
            state.addProperty("mId", mId);
            state.addProperty("likes", likeCount(mId));
            state.addProperty("islike", liked(request.uuid(), mId) ? 1 : 0);
            return Backend.ok(state);
        });
    }

    /** All posts, newest first. */
    public static synchronized List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>(posts);
        list.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        return list;
    }

    /** The post with this mId, else the one with this id; null when none. */
    public static synchronized JsonObject find(String mId, int id) {
        for (JsonObject post : posts) {
            if (mId != null && mId.equals(post.get("mId").getAsString())) return post;
        }
        for (JsonObject post : posts) {
            if (id > 0 && id == post.get("id").getAsInt()) return post;
        }
        return null;
    }

    /** Adds a post, giving it the next id, an mId and createTime when it has none; returns it. */
    public static synchronized JsonObject add(JsonObject post) {
        int id = 1;
        for (JsonObject p : posts) id = Math.max(id, p.get("id").getAsInt() + 1);
        post.addProperty("id", id);
        if (!post.has("mId")) post.addProperty("mId", String.format("sq%04d", id));
        if (!post.has("createTime")) post.addProperty("createTime", System.currentTimeMillis());
        posts.add(post);
        return post;
    }

    /** A picture's address: a stored key becomes its /file/ address. */
    public static String fileUrl(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : fileBase + key;
    }

    /**
     * The post as the app's SquareBean for the user uuid: the author's nickname and avatar, the
     * pictures (photos), likes_total, discuss_total and islike.
     */
    public static JsonObject toBean(JsonObject post, String uuid) {
        JsonObject bean = post.deepCopy();
        String author = post.has("uid") ? post.get("uid").getAsString() : "";
        String mId = post.get("mId").getAsString();
        bean.addProperty("nickname", Users.field(author, "nickname"));
        bean.addProperty("avatar", Users.field(author, "avatar"));
        JsonArray photos = new JsonArray();
        if (post.has("sImages")) {
            for (JsonElement key : post.getAsJsonArray("sImages")) {
                JsonObject photo = new JsonObject();
                photo.addProperty("imgUrl", fileUrl(key.getAsString()));
                photos.add(photo);
            }
        }
        bean.add("photos", photos);
        bean.addProperty("likes_total", likeCount(mId));
        bean.addProperty("discuss_total", Comments.count(mId));
        bean.addProperty("islike", liked(uuid, mId) ? 1 : 0);
        return bean;
    }

    /** Sets (on) or takes back the user's like of the item (a post or a comment). */
    public static synchronized void like(String uuid, String mId, boolean on) {
        if (on) {
            likes.add(uuid + "|" + mId);
        } else {
            likes.remove(uuid + "|" + mId);
        }
    }

    public static synchronized boolean liked(String uuid, String mId) {
        return likes.contains(uuid + "|" + mId);
    }

    public static synchronized int likeCount(String mId) {
        int count = 0;
        for (String like : likes) {
            if (like.endsWith("|" + mId)) count++;
        }
        return count;
    }
}
