/*
 * Data bean for one comment. Only the avatar, content, likes and islike have setters, so a screen
 * can update a shown comment in place; replies hang off it in secontList.
 */
package com.example.threelibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on an item (post, article, video), with its replies (secontList).
 */
public class CommentBean extends BaseBean {
    public int id;
    public String mId;
    public String uuid;
    public String nickname;
    public String avatar;
    public String content;
    /**
     * The time is kept twice, as text in created_at and as a number in createTime; nothing here
     * keeps the two in step.
     */
    public String created_at;
    public long createTime;
    public int likes;
    public int islike;
    /** Whether the signed-in user may delete it (their own). */
    public boolean canDel;
    /**
     * Starts as an empty list, so a new comment has zero replies rather than null. getSecontList
     * returns this same list, so adding to it changes the comment.
     */
    public List<SecontCommentBean> secontList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Neither setLikes nor setIslike touches the other, so a screen that flips islike must adjust
     * likes itself.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public List<SecontCommentBean> getSecontList() {
        return secontList;
    }
}
