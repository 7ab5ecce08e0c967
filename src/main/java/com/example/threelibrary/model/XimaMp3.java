/*
 * Plain bean for one playable track, with an accessor for each field. getName returns the same
 * title text as getTitle, so code that asks for a name and code that asks for a title always
 * agree.
 */
package com.example.threelibrary.model;

/**
 * A track of a music list: its title (shown as the track's name), cover, address, length in
 * seconds, play count and date; selected marks the row that is playing.
 */
public class XimaMp3 extends BaseBean {
    public String mId;
    public String title;
    /**
     * Two cover sizes are kept side by side, and each setter touches only its own, so one can be
     * null while the other is set.
     */
    public String coverMiddle;
    public String coverLarge;
    public String playUrl64;
    /**
     * Whole seconds as an int, e.g. 245 shows as 4 minutes 5 seconds once divided by 60 with a
     * remainder of 5.
     */
    public int duration;
    /**
     * An int count, so it defaults to 0 when the data carries none.
     */
    public int playtimes;
    public String createdAt;
    public int mp3Type;
    public String fromWhere;
    /**
     * setSelected changes only this row, so a list that should mark just one playing row must
     * clear the previous row itself.
     */
    public boolean selected;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The track's name is its title.
     */
    public String getName() {
        return title;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getMp3Type() {
        return mp3Type;
    }

    public void setMp3Type(int mp3Type) {
        this.mp3Type = mp3Type;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
