// Stand-in for ShareSDK's entry (cn.sharesdk.framework, not served here): hands out the platforms
// by name, one each. Nobody signs in with a real WeChat or QQ here: a platform signs in as its
// test user set below, with the data the platform keeps once a user has authorized.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    /** The stand-in's settings: each platform's test user, as the platform's db holds it. */
    public static final Map<String, Map<String, String>> TEST_USERS = new HashMap<>();

    static {
        TEST_USERS.put("Wechat", user("userID", "wx_test_openid", "unionid", "wx_test_unionid", "nickname", "微信测试用户",
                "icon", "http://127.0.0.1:18080/file/wx_test.png", "gender", "1"));
        TEST_USERS.put("QQ", user("userID", "qq_test_openid", "nickname", "QQ测试用户",
                "icon", "http://127.0.0.1:18080/file/qq_test.png", "gender", "2"));
    }

    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    private static Map<String, String> user(String... namesAndValues) {
        Map<String, String> user = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) user.put(namesAndValues[i], namesAndValues[i + 1]);
        return user;
    }
}
