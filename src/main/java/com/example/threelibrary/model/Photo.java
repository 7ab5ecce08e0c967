/*
 * Wraps one picture address in imgUrl, readable and writable through the field or its accessors.
 */
package com.example.threelibrary.model;

/**
 * A picture of a post.
 */
public class Photo extends BaseBean {
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
