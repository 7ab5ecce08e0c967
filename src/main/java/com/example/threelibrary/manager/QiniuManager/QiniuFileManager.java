package com.example.threelibrary.manager.QiniuManager;

import com.example.threelibrary.util.TrStatic;

/**
 * Keys of the files in the upload storage.
 */
public class QiniuFileManager {

    /**
     * The storage key of a file's address (the address without the storage's base and query); a
     * key is kept as it is.
     */
    public static String getQiniuKeyByUrl(String url) {
        if (url == null) return null;
        String base = TrStatic.formatImg("");
        String key = url.startsWith(base) ? url.substring(base.length()) : url;
        return key.contains("?") ? key.substring(0, key.indexOf('?')) : key;
    }
}
