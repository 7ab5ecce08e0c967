package com.example.threelibrary.model;

/**
 * A tab of the video category screen (/getMainVideoCategory): its id and name.
 */
public class MenuCategory extends BaseBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
