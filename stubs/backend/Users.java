/*
 * Stand-in backend (see Backend): the app's users (uuid, nickname, avatar, sign, cunId), from
 * data/users.json. Other areas name a post's or comment's author through get(uuid).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Users {
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();

    static synchronized void register(Backend backend) {
        users.clear();
        for (JsonObject user : Backend.objects(Backend.load("users.json").get("users"))) {
            users.put(user.get("uuid").getAsString(), user);
        }
    }

    /** The user with this uuid, or null. */
    public static synchronized JsonObject get(String uuid) {
        return uuid == null ? null : users.get(uuid);
    }

    public static synchronized List<JsonObject> all() {
        return new ArrayList<>(users.values());
    }

    /** A field of the user (nickname, avatar...), "" for an unknown user or field. */
    public static String field(String uuid, String name) {
        JsonObject user = get(uuid);
        return user == null || !user.has(name) ? "" : user.get(name).getAsString();
    }
}
