/*
 * Stand-in backend (see Backend): sign-in and the profile. /login turns a verified phone number
 * or a WeChat/QQ user (type phone|wx|qq; account: the number or the platform's user id; the
 * platform's nickname and avatar) into the user's info, making the user at the first sign-in;
 * /updateUserinfo saves the signed-in user's nickname and signature. The users are the Users
 * area's; the sign-in accounts (type and account to uuid) are kept here, starting with those of
 * data/users.json (the SMSSDK stand-in's test number is the first user's).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Login {
    private static final Map<String, String> accounts = new HashMap<>();

    static synchronized void register(Backend backend) {
        accounts.clear();
        for (Map.Entry<String, com.google.gson.JsonElement> account : Backend.load("users.json").getAsJsonObject("accounts").entrySet()) {
            accounts.put(account.getKey(), account.getValue().getAsString());
        }
        backend.route("/login", Login::login);
        backend.route("/updateUserinfo", Login::updateUserinfo);
    }

    /** The uuid of the user who signs in with this account (type phone|wx|qq), or null. */
    public static synchronized String uuidOf(String type, String account) {
        return accounts.get(type + ":" + account);
    }

    private static synchronized Backend.Answer login(Backend.Request request) {
        String type = request.get("type", "");
        String account = request.get("account", "");
        if (type.isEmpty() || account.isEmpty()) return Backend.fail("登录失败");
        String uuid = uuidOf(type, account);
        if (uuid == null) {
            int n = Users.all().size();
            do {
                uuid = "u" + (2001 + n++);
            } while (Users.get(uuid) != null);
            JsonObject user = new JsonObject();
            user.addProperty("uuid", uuid);
            user.addProperty("nickname", request.get("nickname", "用户" + account.substring(Math.max(0, account.length() - 4))));
            user.addProperty("avatar", request.get("avatar", ""));
            user.addProperty("sign", "");
            user.addProperty("cunId", "");
            Users.put(user);
            accounts.put(type + ":" + account, uuid);
        }
        return Backend.ok(Users.get(uuid));
    }

    private static synchronized Backend.Answer updateUserinfo(Backend.Request request) {
        JsonObject user = Users.get(request.uuid());
        if (user == null) return Backend.fail("请先登录");
        String nickname = request.get("nickname", "").trim();
        if (nickname.isEmpty()) return Backend.fail("昵称不能为空");
        user.addProperty("nickname", nickname);
        user.addProperty("sign", request.get("sign", ""));
        return Backend.ok(user);
    }
}
