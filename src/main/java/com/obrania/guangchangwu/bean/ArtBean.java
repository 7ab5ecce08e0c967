package com.obrania.guangchangwu.bean;

import com.example.threelibrary.model.BaseBean;

/**
 * An article category (or a trade category): its id, name and picture.
 */
public class ArtBean extends BaseBean {
    public int artId;
    public String name;
    public String img;

    public int getArtId() {
        return artId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
