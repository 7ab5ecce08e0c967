/*
 * Uploads a queue of local files for a square post to Qiniu one at a time, then publishes the post
 * with the returned URIs. Each round runs on the thread pool and uploads the head of
 * uploadPicList. On success it moves that file to mQiniuPicList on the UI thread and then starts
 * the next round. When the queue is empty, the post is sent to the /postSquare endpoint. The
 * instance is a shared singleton, so the lists, content, cunId, selectMode and callbacks set
 * before upload are what the rounds read. Cancellation is a flag checked at each round and in the
 * upload callbacks; a failure stops the chain.
 */
package com.example.threelibrary.manager.QiniuManager;

import android.graphics.Bitmap;

import com.example.threelibrary.model.Quanzi;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.BitmapUtils;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadCircleImageManager {

    /**
     * Created lazily by getInstance; every caller shares this one object and all of its state.
     */
    private static UploadCircleImageManager sInstance;
    /**
     * Uploads bytes or a file path and reports through UploadListener; upload(1) switches its key
     * tag to the video folder.
     */
    private QiniuGalleryManager mQiniuManager = new QiniuGalleryManager(TrStatic.SquareForlder,".jpg");
    /**
     * Local paths still to upload; index 0 is the file in flight, and it is removed only after it
     * succeeds.
     */
    private List<String> uploadPicList = new ArrayList<>();
    /**
     * Remote URIs returned for finished uploads, in upload order; publishImageCircle builds the
     * post from them.
     */
    private List<String> mQiniuPicList = new ArrayList<>();
    private List<String> mPicDateList = new ArrayList<>();

    /**
     * True from the start of a round until a failure, a cancel or a successful publish; late
     * callbacks check it and do nothing when it is false.
     */
    private boolean isUploading = false;
    /**
     * Recomputed from uploadPicList at the start of every round, so the decrement on success is
     * overwritten by the next round.
     */
    private int uploadCnt = 0;
    /**
     * Offset added to every progress percent, set by callers through setFailedPercent.
     */
    private int failedPercent = 0;
    /**
     * Set by setIsCancel and consumed by setCancelUpload, which resets it to false.
     */
    private boolean isCancel = false;

    private UploadFinishCallback mCallback;
    private UploadProgressCallback pCallback;
    private TagUploadFinishCallback tmCallback;
    private TagUploadProgressCallback tpCallback;

    /**
     * 1 makes publishImageCircle send a video post with cover and video URIs; any other value
     * sends an image list.
     */
    public int selectMode = 0;
    Bitmap bitmap = null;

    private UploadCircleImageManager(){}

    /**
     * Double-checked creation under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static UploadCircleImageManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadCircleImageManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadCircleImageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始任务
     * @param type 1：视频 0：图片
     */
    public void upload(int type){
        // Type 1 switches the key folder to the video folder and uploads the path as a file; any
        // other value decodes and uploads images.
        if(type == 1){
            mQiniuManager.mKeyTag = TrStatic.SquareForlderVideo;
            uploadVideo();
        } else {
            uploadCircleImages();
        }
    }

    /**
     * 多线程上传
     */
    public synchronized void uploadCircleImages() {

        // Only the scheduling is under this method's lock; the round itself runs later on a pool
        // thread.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {

                if (isCancel) {
                    setCancelUpload();
                    return;
                }

                // An empty queue means every file is uploaded, or none was given, so the post is
                // published with whatever mQiniuPicList holds.
                uploadCnt = uploadPicList.size();
                if (uploadCnt <= 0) {

                    publishImageCircle();

                    return;
                }
                isUploading = true;

                // Only the head is uploaded in each round; the next round is started from the
                // success callback.
                String path = uploadPicList.get(0);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // If the file cannot be decoded, the round fails as a failed upload does, and the
                // path stays at the head of the queue.
                bitmap = BitmapUtils.decodeBitmapForSize(path, 960, 960);
                if (bitmap == null) {
                    if (mCallback != null) {
                        mCallback.uploadFailed();
                    }
                    if (tmCallback != null) {
                        tmCallback.tagUploadFailed();
                    }
                    isUploading = false;
                    return;
                }
                // Quality-100 JPEG written into memory; the byte array, not the path, is what gets
                // uploaded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                mQiniuManager.upload(baos.toByteArray(), new UploadListener() {
                    @Override
                    public void onUploadComplete(boolean success, final String uri) {

                        if (isCancel) {
                            setCancelUpload();
                            return;
                        }

                        // A round that has already failed or been canceled ignores callbacks that
                        // arrive late.
                        if (isUploading == false) {
                            return;
                        }

                        // Both lists are empty only when a cancel cleared them while this upload
                        // was running.
                        if(mQiniuPicList.size() == 0 && uploadPicList.size() == 0){
                            return;
                        }

                        if (success) {
                            // The list changes and the next round are posted to the UI thread, so
                            // the head is removed before the next round reads it.
                            GlobalThreadManager.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPicList.remove(0);
                                    mQiniuPicList.add(uri);

                                    --uploadCnt;
                                    // Each success schedules the next round; the chain ends when
                                    // the queue is empty and the post is published.
                                    uploadCircleImages();
                                }
                            });

                        } else {
                            // Failure ends the chain without touching the lists: the failed path
                            // stays at the head and earlier URIs stay in mQiniuPicList, so a later
                            // upload call resumes from that file.
                            if (mCallback != null) {
                                mCallback.uploadFailed();
                            }
                            if (tmCallback != null) {
                                tmCallback.tagUploadFailed();
                            }

                            isUploading = false;
                        }
                    }

                    @Override
                    public void onUploadProgress(double progress, String uri) {

                        if (isCancel) {
                            setCancelUpload();
                            return;
                        }

                        if (isUploading == false) {
                            return;
                        }

                        // Besides catching a cancel, this check keeps the weight below from
                        // dividing by zero when both lists are empty.
                        if(mQiniuPicList.size() == 0 && uploadPicList.size() == 0){
                            return;
                        }

                        // uploadedCount is the number of files already uploaded. Each file gets 99 /
                        // total percent. Example: 3 files with 1 done gives weight 33, and
                        // progress 0.5 gives 33 + 16 = 49, plus failedPercent.
                        int uploadedCount = mQiniuPicList.size();
                                int weight = (99 /(uploadedCount + uploadPicList.size()));  // 图集上传进度条权重
                        int percent = uploadedCount * weight + (int)(progress * weight);
                        percent += failedPercent;

                        if (pCallback != null) {
                            pCallback.uploadProgress(percent);
                        }
                        if (tpCallback != null) {
                            tpCallback.uploadProgress(percent);
                        }
                    }
                });

                // The compressed bytes are already in the array, so the bitmap can be freed as
                // soon as upload has been called.
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        });
    }


    /**
     * 多线程上传
     */
    public synchronized void uploadVideo() {

        // Same round structure as uploadCircleImages, but the head path is handed to the uploader
        // as a file, with no decoding or compression.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {

                if (isCancel) {
                    setCancelUpload();
                    return;
                }

                uploadCnt = uploadPicList.size();
                if (uploadCnt <= 0) {

                    publishImageCircle();

                    return;
                }
                isUploading = true;

                mQiniuManager.upload(uploadPicList.get(0), new UploadListener() {
                    @Override
                    public void onUploadComplete(boolean success, final String uri) {

                        if (isCancel) {
                            setCancelUpload();
                            return;
                        }

                        if (isUploading == false) {
                            return;
                        }

                        if(mQiniuPicList.size() == 0 && uploadPicList.size() == 0){
                            return;
                        }

                        if (success) {
                            GlobalThreadManager.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPicList.remove(0);
                                    mQiniuPicList.add(uri);

                                    --uploadCnt;
                                    // The following round goes through uploadCircleImages, so any
                                    // further path in the queue is decoded and sent as a JPEG.
                                    uploadCircleImages();
                                }
                            });

                        } else {
                            if (mCallback != null) {
                                mCallback.uploadFailed();
                            }
                            if (tmCallback != null) {
                                tmCallback.tagUploadFailed();
                            }

                            isUploading = false;
                        }
                    }

                    @Override
                    public void onUploadProgress(double progress, String uri) {

                        if (isCancel) {
                            setCancelUpload();
                            return;
                        }

                        if (isUploading == false) {
                            return;
                        }

                        if(mQiniuPicList.size() == 0 && uploadPicList.size() == 0){
                            return;
                        }

                        int uploadedCount = mQiniuPicList.size();
                        // Same weighting as the image progress: 99 is split evenly over done and
                        // pending files.
                        int weight = (99 /(uploadedCount + uploadPicList.size()));  // 上传进度条权重
                        int percent = uploadedCount * weight + (int)(progress * weight);
                        percent += failedPercent;

                        if (pCallback != null) {
                            pCallback.uploadProgress(percent);
                        }
                        if (tpCallback != null) {
                            tpCallback.uploadProgress(percent);
                        }
                    }
                });

                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * 发布动态
     */
    private void publishImageCircle() {
        Quanzi quanzi = new Quanzi();
        quanzi.setUid(TrStatic.getUuid());
        quanzi.setSummary(content);
        // The post is a GET request with query parameters: uuid, summary, the media fields, fun
        // and cunId.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/postSquare");
        params.addQueryStringParameter("uuid", TrStatic.getUuid());
        params.addQueryStringParameter("summary", content);
        if(selectMode == 1){
            // Video mode needs at least two URIs in upload order: index 0 is the video and index 1
            // is the cover.
            params.addQueryStringParameter("cover", mQiniuPicList.get(1));
            params.addQueryStringParameter("videoUrl", mQiniuPicList.get(0));
        } else {
            // Joins the URIs with commas and no trailing comma; for example, [a, b, c] gives
            // a,b,c, and an empty list gives an empty string.
            StringBuffer sImage = new StringBuffer();
            for(int i = 0;i<mQiniuPicList.size();i++) {
                sImage.append(mQiniuPicList.get(i));
                if (i < mQiniuPicList.size() - 1)sImage.append(",");
            }
            params.addQueryStringParameter("sImages", sImage.toString());
        }
        params.addQueryStringParameter("fun", "2");
        params.addQueryStringParameter("cunId", cunId);

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed into a SquareBean and passed to uploadSuccess; only
                // mCallback hears the publish result.
                ResultUtil<SquareBean> dto = ResultUtil.getData(result, SquareBean.class);
                SquareBean bean = dto.getData();
                isUploading = false;
                if (mCallback != null) {
                    mCallback.uploadSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mCallback != null) {
                    mCallback.uploadFailed();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (mCallback != null) {
                    mCallback.uploadCanceled();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public boolean onCache(String result) {
                // Returning false means a cached response is not used, so the result comes from
                // the network.
                return false;
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Sent as the summary parameter when the post is published.
     */
    private String content = "";
    private String selectTags = "";
    /** The village the post goes to. */
    private String cunId = "";

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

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

    public boolean getmIsToGrowth() {
        return mIsToGrowth;
    }

    public void setmIsToGrowth(boolean mIsToGrowth) {
        this.mIsToGrowth = mIsToGrowth;
    }

    private boolean mIsToGrowth = false;

    /**
     * Returns the live list, so callers can fill the queue by adding to it before calling upload.
     */
    public List<String> getUploadPicList() {
        return uploadPicList;
    }

    public void setUploadPicList(List<String> uploadPicList) {
        this.uploadPicList = uploadPicList;
    }

    public List<String> getmQiniuPicList() {
        return mQiniuPicList;
    }

    public void setmQiniuPicList(List<String> mQiniuPicList) {
        this.mQiniuPicList = mQiniuPicList;
    }

    public List<String> getmPicDateList() {
        return mPicDateList;
    }

    public void setmPicDateList(List<String> mPicDateList) {
        this.mPicDateList = mPicDateList;
    }

    public boolean getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public int getFailedPercent() {
        return failedPercent;
    }

    public void setFailedPercent(int failedPercent) {
        this.failedPercent = failedPercent;
    }

    public void setUploadFinishCallback(UploadFinishCallback callback) {
        mCallback = callback;
    }

    public void setUploadProgressCallback(UploadProgressCallback callback) {
        pCallback = callback;
    }

    public void setTagUploadFinishCallback(TagUploadFinishCallback callback) {
        tmCallback = callback;
    }

    public void setTagUploadProgressCallback(TagUploadProgressCallback callback) {
        tpCallback = callback;
    }

    /**
     * Runs on whichever thread noticed isCancel: it clears both lists, tells both finish
     * callbacks, and resets the counters and flags so the next upload call starts fresh.
     */
    private void setCancelUpload() {
        uploadPicList.clear();
        mQiniuPicList.clear();
        if (mCallback != null) {
            mCallback.uploadCanceled();
        }
        if (tmCallback != null) {
            tmCallback.tagUploadCanceled();
        }
        uploadCnt = 0;
        // Resetting the flag here means one setIsCancel(true) cancels only one run.
        isCancel = false;
        isUploading = false;
    }

    public void setIsCancel(boolean isCancel){
        this.isCancel = isCancel;
    }

    /**
     * Finish events for the main caller; uploadSuccess carries the published post.
     */
    public interface UploadFinishCallback {
        void uploadSuccess(SquareBean bean);
        void uploadFailed();
        void uploadCanceled();
    }

    public interface UploadProgressCallback {
        void uploadProgress(int percent);
    }

    /**
     * Failure and cancel events for a second listener, fired alongside UploadFinishCallback.
     */
    public interface TagUploadFinishCallback {
        void tagUploadSuccess();
        void tagUploadFailed();
        void tagUploadCanceled();
    }

    public interface TagUploadProgressCallback {
        void uploadProgress(int percent);
    }
}
