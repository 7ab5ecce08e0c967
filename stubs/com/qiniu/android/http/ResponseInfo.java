// Stand-in for the Qiniu Android SDK (com.qiniu.android, not served here): the outcome of one
// upload, its HTTP status and, when it failed, the error.
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{status:" + statusCode + ", error:" + error + "}";
    }
}
