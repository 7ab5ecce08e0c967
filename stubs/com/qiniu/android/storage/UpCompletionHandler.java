// Stand-in for the Qiniu Android SDK (com.qiniu.android, not served here): told once an upload
// ends, on the main thread; response is the storage's JSON answer ({"key","hash"}), or null when
// the upload failed.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
