/*
 * Generic envelope around each answer. T is the payload type, used both for the single data value
 * and for every element of dataList.
 */
package com.example.threelibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's answer envelope: typeCode (1 for success), msg, one data object and/or a
 * dataList.
 */
public class ResultBean<T> extends BaseBean {
    /**
     * An int that defaults to 0, which is not the success code 1, so an envelope whose typeCode
     * was never set reads as failure.
     */
    public int typeCode;
    public String msg;
    public T data;
    /**
     * Starts as an empty list, so a fresh envelope has zero items; setDataList replaces the list
     * itself and stores null as given.
     */
    public List<T> dataList = new ArrayList<>();

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
