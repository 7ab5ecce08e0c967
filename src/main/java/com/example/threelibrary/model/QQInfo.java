package com.example.threelibrary.model;

/**
 * A QQ user as the QQ platform keeps it after sign-in (its exported data).
 */
public class QQInfo extends BaseBean {
    public String userID;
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
