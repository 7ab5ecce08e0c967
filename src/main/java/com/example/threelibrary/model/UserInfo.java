/*
 * Mutable profile bean with public fields. Every field but admin has a getter and a setter; admin
 * is read through isAdmin or the field.
 */
package com.example.threelibrary.model;

/**
 * A user of the app: the signed-in one (stored as "userinfo") or another whose space is shown.
 */
public class UserInfo extends BaseBean {
    public String uuid;
    public String nickname;
    public String avatar;
    public String sign;
    /**
     * The village id is a String here, while CunBean's id is an int, so comparing the two needs a
     * conversion.
     */
    public String cunId;
    /**
     * A boolean that defaults to false, so a bean whose data lacks the value reads as not an
     * admin.
     */
    public boolean admin;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCunId() {
        return cunId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public boolean isAdmin() {
        return admin;
    }
}
