package com.example.threelibrary.model;

/**
 * What a presenter tells its screen through its callback: a callBackType (or typeCode) saying
 * what happened.
 */
public class CommenCallBackBean extends BaseBean {
    public int callBackType;
    public int typeCode;

    public int getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
