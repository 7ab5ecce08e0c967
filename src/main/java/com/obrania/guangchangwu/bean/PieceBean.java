package com.obrania.guangchangwu.bean;

import com.example.threelibrary.model.BaseBean;

/**
 * A piece (a work, or a collected item): its id, name, picture and status (0 published, 2 draft).
 */
public class PieceBean extends BaseBean {
    public int id;
    public String name;
    public String image;
    public int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }
}
