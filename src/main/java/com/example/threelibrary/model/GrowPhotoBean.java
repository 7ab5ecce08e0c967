package com.example.threelibrary.model;

/**
 * A picture waiting for upload: its path, its date, how its upload goes (uploadMode 0 waiting,
 * 1 uploading, 2 done, 3 failed) and its progress.
 */
public class GrowPhotoBean extends BaseBean {
    private String photoPath;
    private String photoDate;
    private int uploadMode;
    private double percent;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
