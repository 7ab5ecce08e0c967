/*
 * Mutable request bean filled through setters before it is sent. Every field is also public, so
 * the field and its accessor read and write the same value.
 */
package com.example.threelibrary.model;

/**
 * A collect or take-back sent to the backend's /collect: status 1 collects, 2 takes back; the item
 * is collectId of kind collectType (1 a video by its mId, 1001 a series by its parentMId).
 */
public class CollectBean extends BaseBean {
    /**
     * An int that defaults to 0, which matches neither kind 1 nor 1001, so a bean sent without
     * setCollectType names no known kind.
     */
    public int collectType;
    public String collectId;
    public String coverImg;
    public String summary;
    /**
     * Defaults to 0, which is neither 1 nor 2, so a bean sent without setStatus asks for neither
     * collecting nor taking back.
     */
    public int status;
    public String detailType;
    public String title;
    public String parentMId;
    /**
     * Defaults to 0 when never set, so an unset value cannot be told apart from an explicit 0.
     */
    public int vIndex;

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public int getvIndex() {
        return vIndex;
    }

    public void setvIndex(int vIndex) {
        this.vIndex = vIndex;
    }
}
