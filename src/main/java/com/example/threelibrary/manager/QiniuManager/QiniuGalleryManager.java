/*
 * Builds the key and its public address on the calling thread. It then runs a pool task that
 * fetches a token and hands either the bytes or the file path to the shared upload manager. The
 * address is returned before any data is sent, so a caller must wait for onUploadComplete(true,
 * url) before relying on the file. With an empty token, the listener is called from the pool task
 * itself.
 */
package com.example.threelibrary.manager.QiniuManager;

import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Uploads files to the storage, each under a new key in the folder mKeyTag with the suffix given
 * (e.g. square/20240101/1a2b....jpg). upload returns the address the file will have at once; the
 * listener is told when the upload ends, with that address.
 */
public class QiniuGalleryManager {
    /**
     * Public and not final: a new value changes the folder of later uploads only, because each key
     * is built at the start of put.
     */
    public String mKeyTag;
    private final String mSuffix;

    public QiniuGalleryManager(String keyTag, String suffix) {
        mKeyTag = keyTag;
        mSuffix = suffix;
    }

    public String upload(byte[] data, UploadListener listener) {
        return put(data, null, listener);
    }

    public String upload(String filePath, UploadListener listener) {
        return put(null, filePath, listener);
    }

    private String put(final byte[] data, final String filePath, final UploadListener listener) {
        // The suffix is appended with no separator, so it must bring its own dot. A 32-character
        // UUID without dashes gives each call its own key, e.g. folder + "/" + 32 hex characters +
        // ".jpg".
        final String key = TrStatic.getQiniuFolder(mKeyTag) + "/" + UUID.randomUUID().toString().replace("-", "") + mSuffix;
        // Built before the background task runs, which is why upload can return the address at
        // once.
        final String url = TrStatic.formatImg(key);
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                String token = TrStatic.getQiniuToken();
                // Without a token nothing is uploaded, and the listener gets a failure with the
                // same address upload already returned.
                if (StringUtils.isEmpty(token)) {
                    listener.onUploadComplete(false, url);
                    return;
                }
                UpCompletionHandler handler = new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info, JSONObject response) {
                        // The only progress call is a jump to 1 on success; a failed upload
                        // reports no progress, only the completion.
                        if (info.isOK()) listener.onUploadProgress(1, url);
                        listener.onUploadComplete(info.isOK(), url);
                    }
                };
                // upload(String) passes null bytes, so it reaches the file branch; upload(byte[])
                // always takes the bytes branch.
                if (data != null) {
                    TrStatic.getUploadManager().put(data, key, token, handler, null);
                } else {
                    TrStatic.getUploadManager().put(filePath, key, token, handler, null);
                }
            }
        });
        return url;
    }

    public static String getQiniuKeyByUrl(String url) {
        return QiniuFileManager.getQiniuKeyByUrl(url);
    }
}
