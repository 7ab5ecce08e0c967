package com.example.threelibrary.manager.QiniuManager;

/**
 * Told how one upload goes: its progress (0 to 1) and its end, both with the file's address.
 */
public interface UploadListener {
    void onUploadProgress(double percent, String url);

    void onUploadComplete(boolean success, String url);
}
