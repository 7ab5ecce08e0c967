// Stand-in for ShareSDK's platform (cn.sharesdk.framework, not served here): a share or sign-in
// platform (by name: "Wechat", "QQ"), named in the answers to a PlatformActionListener. Signing
// in (showUser) authorizes the platform's test user (ShareSDK.TEST_USERS) and tells the listener
// on a background thread, as the platform does; a platform without a test user answers an error.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Whether a user has authorized and the authorization is kept. */
    public boolean isAuthValid() {
        return db.get("token") != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** No platform client is installed here: both ways of authorizing sign the test user in. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (when not yet authorized) and answers the user's data. */
    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> user = ShareSDK.TEST_USERS.get(name);
                if (user == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no test user for " + name));
                    return;
                }
                if (!isAuthValid()) {
                    db.putAll(user);
                    db.put("token", "token_" + user.get("userID"));
                }
                listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(user));
            }
        }).start();
    }
}
