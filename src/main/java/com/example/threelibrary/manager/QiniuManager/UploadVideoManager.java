/*
 * Uploads one local video and then its cover image through a QiniuGalleryManager, and reports the
 * result to a single registered callback. Callers set the local video path, the cover path and the
 * callback on the shared instance, then call uploadVideo. The video goes up from a pool thread. On
 * success its key is stored on the UI thread, and a second pool task decodes, compresses and
 * uploads the cover, stores that key and reports success. The public videoUploading flag is raised
 * during the work and lowered at each end, and isCancel is checked at each stage of the video
 * upload.
 */
package com.example.threelibrary.manager.QiniuManager;

import android.graphics.Bitmap;

import com.example.threelibrary.util.BitmapUtils;
import com.example.threelibrary.util.TrStatic;

import java.io.ByteArrayOutputStream;

public class UploadVideoManager {
    /**
     * Created when the class loads and handed out by getInstance, so every caller that uses it
     * shares the paths, the flag and the callback below.
     */
    private static UploadVideoManager sInstance = new UploadVideoManager();
    private UploadCompleteCallback mCallback;

    //此处为七牛后台空间地址
    private QiniuGalleryManager mQiniuManager = new QiniuGalleryManager(TrStatic.SquareForlderVideo, ".mp4");
    /**
     * When true, a video stage stops after clearing videoUploading, and no callback is made.
     */
    private boolean isCancel = false;

    public UploadVideoManager() {

    }

    private String cloudVideoPath;
    private String content = "";
    private String selectTags = "";
    private String videoCoverPath;
    private String localvideoPath;
    private String localVideoCover;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSelectTags() {
        return selectTags;
    }

    public void setSelectTags(String selectTags) {
        this.selectTags = selectTags;
    }


    public static UploadVideoManager getInstance() {
        return sInstance;
    }


    /**
     * The lock covers only handing the task to GlobalThreadManager; the upload itself runs inside
     * the Runnable, after this method has returned.
     */
    public synchronized void uploadVideo() {
        GlobalThreadManager.runInThreadPool(new Runnable() {

            @Override
            public void run() {

                // The cancel flag is checked before videoUploading is set; setCancelUpload clears
                // that flag.
                if (isCancel) {
                    setCancelUpload();
                    return;
                }

                videoUploading = true;

                // localvideoPath must be set first with setLocalvideoPath; after clearVideoPath it
                // is an empty string.
                mQiniuManager.upload(localvideoPath, new UploadListener() {

                    @Override
                    public void onUploadProgress(double progress, String key) {

                        if (isCancel) {
                            setCancelUpload();
                            return;
                        }
                    }

                    @Override
                    public void onUploadComplete(boolean isSuccess, final String key) {

                        if (isCancel) {
                            setCancelUpload();
                            return;
                        }

                        // A failed video ends the upload; a stored one goes on with its cover.
                        videoUploading = isSuccess;
                        if (isSuccess) {
                            GlobalThreadManager.runInUiThread(new Runnable() {


                                @Override
                                public void run() {
                                    // The video is stored: keep its key, then send the cover.
                                    cloudVideoPath = QiniuGalleryManager.getQiniuKeyByUrl(key);
                                    uploadVideoCover();
                                }
                            });
                        } else if (mCallback != null) {
                            mCallback.uploadVideoFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only after the video key has been stored, and both of its endings set videoUploading to
     * false before reporting success.
     */
    private void uploadVideoCover() {

        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // A null result ends the upload as a success and leaves videoCoverPath unchanged.
                Bitmap bitmap = BitmapUtils.decodeBitmapForSize(localVideoCover, 960, 960);

                if (bitmap == null) {
                    videoUploading = false;
                    if (mCallback != null)
                        mCallback.uploadVideoSuccess();

                    return;
                }

                ByteArrayOutputStream bitmapOut = new ByteArrayOutputStream();
                // The cover is sent as JPEG bytes held in memory at quality 100, not as the
                // original file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOut);

                // The cover key comes from the string that upload returns, not from the listener,
                // whose two methods are empty.
                String url = mQiniuManager.upload(bitmapOut.toByteArray(), new UploadListener() {
                    @Override
                    public void onUploadProgress(double progress, String key) {

                    }

                    @Override
                    public void onUploadComplete(boolean isSuccess, String url) {

                    }
                });

                // bitmap cannot be null here because of the earlier return; recycling frees its
                // pixels once the bytes have been taken.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                videoCoverPath = QiniuGalleryManager.getQiniuKeyByUrl(url);
                // The flag is lowered before the callback, so code run by the callback sees
                // getIsVideoUpload return false.
                videoUploading = false;
                if (mCallback != null)
                    mCallback.uploadVideoSuccess();
            }
        });
    }

    private String getRootPath() {
        return "/";
    }


    public interface UploadCompleteCallback {

        public void uploadVideoSuccess();

        public void uploadVideoFailed();

    }

    /**
     * Lowers only videoUploading; isCancel keeps its value.
     */
    private void setCancelUpload() {
        videoUploading = false;
    }

    public void setLocalvideoPath(String localvideoPath) {
        this.localvideoPath = localvideoPath;
    }

    public void setLocalVideoCover(String localVideoCover) {
        this.localVideoCover = localVideoCover;
    }

    public void setVideoCallback(UploadCompleteCallback callback) {
        this.mCallback = callback;
    }

    public void setCloudVideoPath(String path) {
        this.cloudVideoPath = path;
    }

    public String getCloudVideoPath() {
        return cloudVideoPath;
    }

    public void setVideoCoverPath(String coverPath) {
        this.videoCoverPath = coverPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    /**
     * Leaves empty strings rather than null; content, selectTags and videoUploading are not
     * changed.
     */
    public void clearVideoPath() {
        cloudVideoPath = "";
        videoCoverPath = "";
        localvideoPath = "";
        localVideoCover = "";
    }

    /**
     * Written from pool threads and from the UI thread, read through getIsVideoUpload, and also
     * settable directly by callers through setIsVideoUpload.
     */
    public boolean videoUploading = false;

    public boolean getIsVideoUpload() {
        return videoUploading;
    }

    public void setIsVideoUpload(boolean upload) {
        videoUploading = upload;
    }
}
