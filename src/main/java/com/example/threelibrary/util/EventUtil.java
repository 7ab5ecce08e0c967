/*
 * A message holding a type code, a text and an untyped payload. Each setter returns the object, so
 * a message can be built in one chained expression.
 */
package com.example.threelibrary.util;

/**
 * The app's EventBus message: a type code, a text and any data.
 */
public class EventUtil {
    private int typeCode;
    private String msg;
    private Object data;

    public int getTypeCode() {
        return typeCode;
    }

    public EventUtil setTypeCode(int typeCode) {
        this.typeCode = typeCode;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public EventUtil setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Object getData() {
        return data;
    }

    public EventUtil setData(Object data) {
        this.data = data;
        return this;
    }
}
