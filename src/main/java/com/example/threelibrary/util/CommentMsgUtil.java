package com.example.threelibrary.util;

/**
 * What a comment presenter tells its OnCommentListener: a typeCode (20001: an empty page).
 */
public class CommentMsgUtil {
    private int typeCode;

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
