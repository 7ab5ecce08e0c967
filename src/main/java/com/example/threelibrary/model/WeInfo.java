package com.example.threelibrary.model;

/**
 * A WeChat user as the WeChat platform keeps it after sign-in (its exported data).
 */
public class WeInfo extends BaseBean {
    public String userID;
    public String unionid;
    public String nickname;
    public String icon;
    public String gender;

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
