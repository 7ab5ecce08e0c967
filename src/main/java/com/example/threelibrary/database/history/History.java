/*
 * Maps one row of the history table through xUtils annotations, keyed by mId, which the saving
 * code supplies because autoGen is false. getList rebuilds objects from a raw Cursor by
 * reflection: it matches each annotated field to a cursor column by the annotation's name and
 * reads it with the getter that fits the field's type. The getters and setters only read and write
 * the public fields.
 */
package com.example.threelibrary.database.history;

import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A watched video or heard track (table history in BaseApplication.dbHistory), one row per mId.
 * hType is the kind (the players' fun; 4 with yuliu2 "4" for music), yuliu1 the detail type,
 * historyTime the position reached, updated_at the time of the visit in milliseconds.
 */
@Table(name = "history")
public class History {
    @Column(name = "mId", isId = true, autoGen = false)
    public String mId;
    @Column(name = "uuid")
    public String uuid;
    @Column(name = "title")
    public String title;
    @Column(name = "summary")
    public String summary;
    @Column(name = "coverImg")
    public String coverImg;
    @Column(name = "url")
    public String url;
    @Column(name = "duration")
    public String duration;
    @Column(name = "historyTime")
    public String historyTime;
    @Column(name = "cateGory")
    public String cateGory;
    @Column(name = "fromWhere")
    public String fromWhere;
    @Column(name = "parentMId")
    public String parentMId;
    @Column(name = "parentName")
    public String parentName;
    /**
     * Integer rather than int, so a row whose vIndex is NULL reads back as null in getList rather
     * than 0.
     */
    @Column(name = "vIndex")
    public Integer vIndex;
    @Column(name = "hType")
    public int hType;
    @Column(name = "yuliu1")
    public String yuliu1;
    @Column(name = "yuliu2")
    public String yuliu2;
    /**
     * A long, so getList reads it with getLong; a millisecond time is far beyond the int range and
     * would be cut down by getInt.
     */
    @Column(name = "updated_at")
    public long updated_at;
    @Column(name = "status")
    public int status;

    /**
     * The rows of a query on the history table; the cursor is closed.
     */
    public List<History> getList(Cursor c) {
        List<History> list = new ArrayList<>();
        try {
            // Reads from the cursor's current position onward; rows already moved past are not
            // included.
            while (c.moveToNext()) {
                History h = new History();
                // Walks every declared field; only those carrying @Column are filled, matched by
                // the annotation's name rather than the field name.
                for (Field f : History.class.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    // -1 for an unannotated field or a column the query did not select; e.g. a
                    // query of only mId and title fills those two and leaves the rest at their
                    // defaults.
                    int i = column == null ? -1 : c.getColumnIndex(column.name());
                    // NULL columns are skipped, so String and Integer fields stay null and hType,
                    // updated_at and status stay 0.
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    // String fields use getString, the long updated_at uses getLong, and every
                    // other field is read as int, which fits hType, status and the Integer vIndex
                    // through boxing.
                    f.set(h, t == String.class ? c.getString(i) : t == long.class ? (Object) c.getLong(i) : (Object) c.getInt(i));
                }
                list.add(h);
            }
        } catch (IllegalAccessException e) {
            // The fields are public, so set is allowed; an IllegalAccessException is rethrown
            // unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        } finally {
            // Closed in finally, so the cursor is closed even when a read throws, and callers must
            // not use it afterwards.
            c.close();
        }
        return list;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public String getCateGory() {
        return cateGory;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getvIndex() {
        return vIndex;
    }

    public void setvIndex(Integer vIndex) {
        this.vIndex = vIndex;
    }

    public int gethType() {
        return hType;
    }

    public void sethType(int hType) {
        this.hType = hType;
    }

    public String getYuliu1() {
        return yuliu1;
    }

    public void setYuliu1(String yuliu1) {
        this.yuliu1 = yuliu1;
    }

    public String getYuliu2() {
        return yuliu2;
    }

    public void setYuliu2(String yuliu2) {
        this.yuliu2 = yuliu2;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
