// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served here): one picked file. path
// and androidQToPath both name a readable file (a picked content:// item is copied into the
// app's cache first); the stand-in neither compresses nor crops.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;
    private final long size;

    public LocalMedia(String path, long duration, long size) {
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getAndroidQToPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }

    public String getCutPath() {
        return null;
    }

    /** Milliseconds, for a video. */
    public long getDuration() {
        return duration;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }
}
