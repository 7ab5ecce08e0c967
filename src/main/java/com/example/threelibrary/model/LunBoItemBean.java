package com.example.threelibrary.model;

/**
 * A tile or banner item: what it shows, and what a tap opens (contentType "video" with the video
 * in resultJson, or "other" with the screen and extras in bundleExtra).
 */
public class LunBoItemBean extends BaseBean {
    public String mId;
    public String title;
    public String coverImg;
    public String contentType;
    public String resultJson;
    public String bundleExtra;
    public String valueInt;
    public String cunId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getContentType() {
        return contentType;
    }

    public String getResultJson() {
        return resultJson;
    }

    public String getBundleExtra() {
        return bundleExtra;
    }

    public String getCunId() {
        return cunId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public String getValueInt() {
        return valueInt;
    }
}
