package com.example.threelibrary.model;

/**
 * A tag a circle post can carry.
 */
public class CircleTagListEntity extends BaseBean {
    private String id;

    public String getId() {
        return id;
    }
}
