package com.example.threelibrary.model;

/**
 * A web page to open: its title and address.
 */
public class Dialog extends BaseBean {
    public String webTitle;
    public String webUrl;

    public String getWebTitle() {
        return webTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
