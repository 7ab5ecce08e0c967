/*
 * General item bean for grids and lists. Which fields are filled depends on the kind of item, and
 * only mId and name have setters.
 */
package com.example.threelibrary.model;

/**
 * A named item of a grid or list (a dance type, a show, a troupe, a user...).
 */
public class SuperBean extends BaseBean {
    public String mId;
    public String name;
    public String coverImg;
    /**
     * Both uid and uuid are kept; nothing in this bean ties one to the other.
     */
    public String uid;
    public String uuid;
    public String summary;
    public String url;
    public String venue;
    public String venueid;
    public String venuecity;
    /**
     * The time arrives as ready-to-show text, not as a number, so it cannot be compared or sorted
     * as a time without parsing.
     */
    public String timeStr;
    public String showstatus;
    /**
     * Prices are strings, so sorting or arithmetic needs parsing first; as text, "80" sorts after
     * "100".
     */
    public String price;
    public String pricehigh;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getVenue() {
        return venue;
    }

    public String getVenueid() {
        return venueid;
    }

    public String getVenuecity() {
        return venuecity;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getShowstatus() {
        return showstatus;
    }

    public String getPrice() {
        return price;
    }

    public String getPricehigh() {
        return pricehigh;
    }
}
