package com.example.threelibrary.model;

import java.util.List;

/**
 * A block of an article: type 0 text (content), 1 pictures (picslist, storage keys), 2 a link
 * (content is its name, linkUrl its address).
 */
public class CreatNewsBean extends BaseBean {
    private int type;
    private String content;
    private String linkUrl;
    private List<String> picslist;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getPicslist() {
        return picslist;
    }

    public void setPicslist(List<String> picslist) {
        this.picslist = picslist;
    }
}
