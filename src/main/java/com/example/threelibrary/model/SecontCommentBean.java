/*
 * Data bean for one reply. Its fields are public, and setters exist only for the parent, the
 * content and the two target fields a screen fills when posting a reply.
 */
package com.example.threelibrary.model;

/**
 * A reply under a comment (parentMId); toId and toUuid name the reply it answers, 0 and "" when
 * it answers the comment itself.
 */
public class SecontCommentBean extends BaseBean {
    public int id;
    public String mId;
    public String parentMId;
    public String uuid;
    public String nickname;
    public String content;
    /**
     * An int that is 0 when never set, which reads the same as answering the comment itself.
     */
    public int toId;
    /**
     * A String that starts as null, not as an empty string, so code telling a reply to the comment
     * apart by toUuid has to treat null the same way.
     */
    public String toUuid;

    public int getId() {
        return id;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getToUuid() {
        return toUuid;
    }

    public void setToUuid(String toUuid) {
        this.toUuid = toUuid;
    }
}
