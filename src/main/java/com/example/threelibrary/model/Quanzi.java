package com.example.threelibrary.model;

/**
 * A post of a circle: its author and text.
 */
public class Quanzi extends BaseBean {
    private String uid;
    private String summary;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
