/*
 * An immutable event carrying one integer payment result code, set at construction.
 */
package com.example.threelibrary;

public class WechatPayResultEvent {
    final public int resultCode;

    public WechatPayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
