/*
 * Holds a village's numeric id, name and cover address as public fields with getters and no
 * setters.
 */
package com.example.threelibrary.model;

/**
 * A village.
 */
public class CunBean extends BaseBean {
    public int id;
    public String name;
    public String coverImg;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }
}
