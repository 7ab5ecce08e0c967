/*
 * Lets completion-only listeners skip progress by ignoring onUploadProgress.
 */
package com.example.threelibrary.manager.QiniuManager;

abstract public class UploadCompleteListener implements UploadListener {
    @Override
    public void onUploadProgress(double percent, String tag) {
    }
}
