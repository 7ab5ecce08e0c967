/*
 * Maps one row of the down table through xUtils annotations: each public field is a column, id is
 * the key the database generates (autoGen keeps its default), and the getters and setters only
 * read and write those fields. Being Serializable, an instance can be put whole into an Intent
 * extra or a Bundle.
 */
package com.example.threelibrary.database.down;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A download (table down in BaseApplication.dbDown): the file at url saved to path, with what it
 * belongs to. cateGory is the kind ("4" for music, the players' fun for videos). The backend's
 * /downFile answers one of these.
 */
@Table(name = "down")
public class DownFile implements Serializable {
    /**
     * Generated on save; there is no setter, so code outside only reads it.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "mId")
    public String mId;
    @Column(name = "url")
    public String url;
    @Column(name = "path")
    public String path;
    @Column(name = "title")
    public String title;
    @Column(name = "fromWhere")
    public String fromWhere;
    @Column(name = "fileType")
    public String fileType;
    @Column(name = "parentMId")
    public String parentMId;
    @Column(name = "coverImg")
    public String coverImg;
    /**
     * A String, so kinds are compared as text, e.g. "4", not the number 4.
     */
    @Column(name = "cateGory")
    public String cateGory;
    @Column(name = "uuid")
    public String uuid;
    @Column(name = "detailType")
    public String detailType;
    /**
     * An int column separate from the String cateGory; a new object holds 0 until it is set.
     */
    @Column(name = "fun")
    public int fun;
    /**
     * Also a primitive int, so it reads 0 on a new object.
     */
    @Column(name = "vIndex")
    public int vIndex;
    @Column(name = "apiResult")
    public String apiResult;

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCateGory() {
        return cateGory;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public int getFun() {
        return fun;
    }

    public void setFun(int fun) {
        this.fun = fun;
    }

    public int getvIndex() {
        return vIndex;
    }

    public void setvIndex(int vIndex) {
        this.vIndex = vIndex;
    }

    public String getApiResult() {
        return apiResult;
    }

    public void setApiResult(String apiResult) {
        this.apiResult = apiResult;
    }
}
