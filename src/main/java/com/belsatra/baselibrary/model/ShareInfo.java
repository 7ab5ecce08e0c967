package com.belsatra.baselibrary.model;

import java.io.Serializable;

/**
 * What a share carries: the item (mId, fun, detailType) and, once the backend has answered, the
 * title, text, link and image to share.
 */
public class ShareInfo implements Serializable {
    public String mId;
    public int fun;
    public String detailType;
    public String title;
    public String text;
    public String url;
    public String imageUrl;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getFun() {
        return fun;
    }

    public void setFun(int fun) {
        this.fun = fun;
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

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
