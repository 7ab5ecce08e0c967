package com.obrania.guangchangwu.bean;

import com.example.threelibrary.model.BaseBean;

/**
 * An item of an article category: its name and picture.
 */
public class GcwBean extends BaseBean {
    public String name;
    public String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
