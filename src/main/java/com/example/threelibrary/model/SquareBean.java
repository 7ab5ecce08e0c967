/*
 * Data bean for one square post: author, text, media, village, category and album links, time and
 * counters. Only the avatar has a setter, so a screen can swap the author picture in place while
 * every other field keeps its received value.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * A post of the village square.
 */
public class SquareBean extends BaseBean {
    public int id;
    public String mId;
    public String uid;
    public String nickname;
    public String avatar;
    public String summary;
    public String content;
    /** 1 a video (cover, videoUrl), 3 pictures, 4 pictures of an album. */
    public int stype;
    /**
     * Pictures come both as plain addresses here and as Photo beans in photos; no member keeps the
     * two lists in step.
     */
    public List<String> sImages;
    public List<Photo> photos;
    public String cover;
    public String videoUrl;
    /**
     * The village id is a String here, while CunBean's id is an int, so matching them needs a
     * conversion, e.g. "12" against 12.
     */
    public String cunId;
    public String cunMsg;
    public String secondCategoryName;
    public String secondCategoryCoverImg;
    public String albumMId;
    public String albumMsg;
    public int albumFun;
    public String albumCunId;
    /**
     * A numeric post time; unlike CommentBean, there is no text form kept beside it.
     */
    public long createTime;
    /**
     * Counters with no setters, so a like made on screen shows here only if the field is written
     * directly or the bean is loaded again.
     */
    public int likes_total;
    public int discuss_total;
    public int islike;

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getUid() {
        return uid;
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

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public int getStype() {
        return stype;
    }

    public List<String> getSImages() {
        return sImages;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCunId() {
        return cunId;
    }

    public String getCunMsg() {
        return cunMsg;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public String getSecondCategoryCoverImg() {
        return secondCategoryCoverImg;
    }

    public String getAlbumMId() {
        return albumMId;
    }

    public String getAlbumMsg() {
        return albumMsg;
    }

    public int getAlbumFun() {
        return albumFun;
    }

    public String getAlbumCunId() {
        return albumCunId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikes_total() {
        return likes_total;
    }

    public int getDiscuss_total() {
        return discuss_total;
    }

    public int getIslike() {
        return islike;
    }
}
