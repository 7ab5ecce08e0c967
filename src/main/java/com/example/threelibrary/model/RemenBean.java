/*
 * Holds one record as plain public fields, each with a getter and a setter, plus three inner types
 * for nested data: Logo entries, one ParentDetail and a list of Item records. No method computes
 * anything, and each accessor reads or writes a single field, so a field and its accessors are two
 * routes to the same value. ParentDetail and Item repeat a subset of the outer fields, with vIndex
 * as Integer instead of int, so a missing value shows as null in the inner types but as zero on
 * the outer record.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * Every field is public and mutable, and nothing checks or links them. Keeping related fields
 * consistent, such as the several m3u8 and youku strings, is left to whoever fills the bean.
 */
public class RemenBean extends BaseBean {
    public String videoUrl;

    /**
     * This is the only field with a non-default starting value. A new bean has it true, while
     * every other boolean starts false and every int starts at 0 until set.
     */
    public boolean MediaPlaybackRequiresUserGesture = true;
    /**
     * Like the other int fields, an unset value reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    public int adPosition;

    public boolean sendHtml;

    public String webUrl;

    public int remenType;
    public String videoAuthor;
    public String from;
    public boolean useJsoup;
    public String youkuUrl;
    public String youkuId;
    public String duration;
    public String coverImg;
    public String title;
    public String content;
    /**
     * The m3u8 group is four independent fields; setting one of them never updates the others.
     */
    public String m3u8Tihuan;
    public String m3u8Content;
    public String m3u8Http;
    /**
     * Integer rather than int, so it stays null until set, unlike remenType and fun, which read as
     * 0.
     */
    public Integer m3u8Type;
    public String cateGory;
    public String author;
    public String summary;
    public String youkuM3U8;
    /**
     * readCount and readCounts are separate fields with their own accessors; writing one leaves
     * the other unchanged.
     */
    public String readCount;
    public String readCounts;
    public String xiyuan_id;
    public String parentMId;

    public int fun;

    public int id;
    public String chromeYoukuM3U8;
    public String createTime;
    public String changeTime;
    public String thumbnail;
    /**
     * haveDown and haveCollect are int and default to 0, while collectStatus is an Integer that
     * stays null until set.
     */
    public int haveDown;

    public Integer collectStatus;


    /**
     * Its accessors are named getmId and setmId, with a lower-case letter after get and set.
     */
    public String mId;

    public String webviewUrl;
    public int haveCollect;



    /**
     * Null until set. getLogoList returns this same list object, so a change made through the
     * returned list changes the bean.
     */
    public List<Logo> logoList;

    public List<Logo> getLogoList() {
        return logoList;
    }

    public void setLogoList(List<Logo> logoList) {
        this.logoList = logoList;
    }

    /**
     * Logo is an inner class, not static, so in Java each instance is bound to an enclosing
     * RemenBean and is created through one, as in bean.new Logo().
     */
    public class Logo {

        public String logoUrl;
        /**
         * w, h, t and r are Integer, so each one reads as null rather than 0 when it has not been
         * set.
         */
        public Integer w;
        public Integer h;
        public Integer t;
        public Integer r;

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public Integer getW() {
            return w;
        }

        public void setW(Integer w) {
            this.w = w;
        }

        public Integer getH() {
            return h;
        }

        public void setH(Integer h) {
            this.h = h;
        }

        public Integer getT() {
            return t;
        }

        public void setT(Integer t) {
            this.t = t;
        }

        public Integer getR() {
            return r;
        }

        public void setR(Integer r) {
            this.r = r;
        }
    }

    /**
     * Null until set. Its type is a non-static inner class, so building one needs an existing
     * RemenBean.
     */
    public ParentDetail parentDetail;

    public boolean isSendHtml() {
        return sendHtml;
    }

    public void setSendHtml(boolean sendHtml) {
        this.sendHtml = sendHtml;
    }

    public ParentDetail getParentDetail() {
        return parentDetail;
    }

    public void setParentDetail(ParentDetail parentDetail) {
        this.parentDetail = parentDetail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The field name begins with a capital letter; this is/set pair is the only accessor route to
     * it.
     */
    public boolean isMediaPlaybackRequiresUserGesture() {
        return MediaPlaybackRequiresUserGesture;
    }

    /**
     * The parameter begins lower-case, so it does not hide the field, and the assignment needs no
     * this.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {
        MediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getVideoAuthor() {
        return videoAuthor;
    }

    public void setVideoAuthor(String videoAuthor) {
        this.videoAuthor = videoAuthor;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getRemenType() {
        return remenType;
    }

    public void setRemenType(int remenType) {
        this.remenType = remenType;
    }

    public boolean isUseJsoup() {
        return useJsoup;
    }

    public void setUseJsoup(boolean useJsoup) {
        this.useJsoup = useJsoup;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public int getFun() {
        return fun;
    }

    public void setFun(int fun) {
        this.fun = fun;
    }

    /**
     * detailType is declared below its accessors; Java allows this because field order does not
     * affect method access.
     */
    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String detailType;

    public String getM3u8Tihuan() {
        return m3u8Tihuan;
    }

    public void setM3u8Tihuan(String m3u8Tihuan) {
        this.m3u8Tihuan = m3u8Tihuan;
    }

    public String getM3u8Content() {
        return m3u8Content;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    public String getM3u8Http() {
        return m3u8Http;
    }

    public void setM3u8Http(String m3u8Http) {
        this.m3u8Http = m3u8Http;
    }

    public Integer getM3u8Type() {
        return m3u8Type;
    }

    public void setM3u8Type(Integer m3u8Type) {
        this.m3u8Type = m3u8Type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * jiexiType is likewise declared after its getter and setter.
     */
    public String getJiexiType() {
        return jiexiType;
    }

    public void setJiexiType(String jiexiType) {
        this.jiexiType = jiexiType;
    }

    public String jiexiType;


    public String getChromeYoukuM3U8() {
        return chromeYoukuM3U8;
    }

    public void setChromeYoukuM3U8(String chromeYoukuM3U8) {
        this.chromeYoukuM3U8 = chromeYoukuM3U8;
    }


    public int getHaveCollect() {
        return haveCollect;
    }

    public void setHaveCollect(int haveCollect) {
        this.haveCollect = haveCollect;
    }

    public int getHaveDown() {
        return haveDown;
    }

    public void setHaveDown(int haveDown) {
        this.haveDown = haveDown;
    }

    public Integer getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(Integer collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String parentName;
    public String status;
    /**
     * An int here, but an Integer in ParentDetail and Item. Passing a null Integer from those
     * types into setvIndex throws NullPointerException when Java unboxes it.
     */
    public int vIndex;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getvIndex() {
        return vIndex;
    }

    public void setvIndex(int vIndex) {
        this.vIndex = vIndex;
    }

    /**
     * Null until set. getList returns the same list object, not a copy.
     */
    public List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    public String getYoukuM3U8() {
        return youkuM3U8;
    }

    public void setYoukuM3U8(String youkuM3U8) {
        this.youkuM3U8 = youkuM3U8;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * getTitle and getName both return title. There is no setName, so title changes only through
     * setTitle or a direct write.
     */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getCateGory() {
        return cateGory;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getReadCounts() {
        return readCounts;
    }

    public void setReadCounts(String readCounts) {
        this.readCounts = readCounts;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public String getYoukuUrl() {
        return youkuUrl;
    }

    public void setYoukuUrl(String youkuUrl) {
        this.youkuUrl = youkuUrl;
    }

    public String getYoukuId() {
        return youkuId;
    }

    public void setYoukuId(String youkuId) {
        this.youkuId = youkuId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Returns title, the same value as getTitle; it reads no separate name field.
     */
    public String getName() {
        return title;
    }

    /**
     * This is the only setter for title, and it also changes what getName returns.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getXiyuan_id() {
        return xiyuan_id;
    }

    public void setXiyuan_id(String xiyuan_id) {
        this.xiyuan_id = xiyuan_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    /**
     * Also a non-static inner class, and it extends BaseBean. Its fields with the same names as
     * outer fields, such as title or mId, are its own and shadow the outer ones inside its
     * methods, so setTitle here never touches RemenBean.title.
     */
    public class ParentDetail extends BaseBean {

        public String title;
        public String coverImg;
        public String mId;
        public String parentName;
        public String parentMId;
        /**
         * Integer, so it is null when absent, unlike the outer int vIndex, which defaults to 0.
         */
        public Integer vIndex;
        public String status;
        public int remenType;
        public String from;
        public int fun;
        public int adPosition;
        public String detailType;
        public String author;
        /**
         * selected exists only in ParentDetail and Item, not on the outer record.
         */
        public Integer selected;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        /**
         * videoAuthor is declared here, after the first accessors, yet it belongs to the same
         * field set that Item declares all at once.
         */
        public String videoAuthor;

        public String getVideoAuthor() {
            return videoAuthor;
        }

        public void setVideoAuthor(String videoAuthor) {
            this.videoAuthor = videoAuthor;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public void setAdPosition(int adPosition) {
            this.adPosition = adPosition;
        }

        public int getRemenType() {
            return remenType;
        }

        public void setRemenType(int remenType) {
            this.remenType = remenType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public Integer getSelected() {
            return selected;
        }

        public void setSelected(Integer selected) {
            this.selected = selected;
        }

        public String getParentMId() {
            return parentMId;
        }

        public void setParentMId(String parentMId) {
            this.parentMId = parentMId;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        /**
         * May return null, because vIndex is an Integer that has not been set.
         */
        public Integer getvIndex() {
            return vIndex;
        }

        public void setvIndex(Integer vIndex) {
            this.vIndex = vIndex;
        }
    }

    /**
     * Item has the same fields and accessors as ParentDetail but is a separate type, so a value of
     * one cannot be assigned to the other and data must be copied field by field.
     */
    public class Item extends BaseBean {
        public String title;
        public String coverImg;
        public String mId;
        public String parentName;
        public String parentMId;
        /**
         * Integer, so it is null when absent, while RemenBean.vIndex defaults to 0.
         */
        public Integer vIndex;
        public String status;
        public int remenType;
        public String from;
        public int fun;
        public int adPosition;
        public String detailType;
        /**
         * Unlike ParentDetail, Item declares videoAuthor together with its other fields, before
         * its accessors.
         */
        public String videoAuthor;
        public String author;
        public Integer selected;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getVideoAuthor() {
            return videoAuthor;
        }

        public void setVideoAuthor(String videoAuthor) {
            this.videoAuthor = videoAuthor;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public void setAdPosition(int adPosition) {
            this.adPosition = adPosition;
        }

        public int getRemenType() {
            return remenType;
        }

        public void setRemenType(int remenType) {
            this.remenType = remenType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public Integer getSelected() {
            return selected;
        }

        public void setSelected(Integer selected) {
            this.selected = selected;
        }

        public String getParentMId() {
            return parentMId;
        }

        public void setParentMId(String parentMId) {
            this.parentMId = parentMId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        /**
         * May return null. Copy it into the outer int vIndex only after a null check to avoid
         * unboxing failure.
         */
        public Integer getvIndex() {
            return vIndex;
        }

        public void setvIndex(Integer vIndex) {
            this.vIndex = vIndex;
        }
    }
}
