package com.example.threelibrary.model;

/**
 * One picture to show large: its address.
 */
public class ImgBean extends BaseBean {
    public String imgUrl;
}
