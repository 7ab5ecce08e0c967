/*
 * Uploads a queue of photo entries to Qiniu one at a time, marking each entry's upload state and
 * notifying listeners. Each round runs on the thread pool: it picks the first untried entry, which
 * sits just after the failed entries kept at the front of uploadPicList, then compresses it and
 * uploads the bytes. Results are applied on the UI thread. Successes leave the queue; failures
 * stay in it and are added to failPicList. Either way, the next round is then scheduled.
 * UploadCallback and AlbumCallback are told when the last untried entry finishes; cancel is a flag
 * read at the start of a round and in progress updates.
 */
package com.example.threelibrary.manager.QiniuManager;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.threelibrary.model.GrowPhotoBean;
import com.example.threelibrary.util.BitmapUtils;
import com.example.threelibrary.util.TrStatic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadPhotoManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile UploadPhotoManager sInstance;
    private QiniuGalleryManager mQiniuManager = new QiniuGalleryManager(TrStatic.SquareForlder,".jpg");
    /**
     * Entries to upload, failed ones included; failed entries stay at the front, and each success
     * is removed.
     */
    private List<GrowPhotoBean> uploadPicList = new ArrayList<>();
    /**
     * Failed entries; its size is the index of the next entry to try in uploadPicList.
     */
    private List<GrowPhotoBean> failPicList = new ArrayList<>();
    /**
     * Remote URLs of successful uploads in order, kept until cleanUploadedPicList or a cancel
     * clears them.
     */
    private List<String> mUploadedPicList = new ArrayList<>();
    private boolean isUploading = false;
    /**
     * Untried entries left, counted as queue size minus failures and recomputed at each round.
     */
    private int uploadCnt = 0;
    private boolean isCancel = false;

    private UploadCallback mCallback;
    private ProgressCallback pCallback;
    private AlbumCallback aCallback;

    private UploadPhotoManager(){ }

    public static UploadPhotoManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadPhotoManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadPhotoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 多线程上传
     */
    public synchronized void uploadImages(final Context context, final String parent_uuid, final String baby_uuid) {

        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {

                if(isCancel){
                    setCancelUpload();
                    return;
                }

                // Failed entries occupy indices 0 to failLen-1, so the next untried entry is at
                // failLen; for example, 5 entries with 2 failed gives index 2 and uploadCnt 3.
                int failLen = failPicList!=null?failPicList.size():0;
                uploadCnt = uploadPicList.size() - failLen;
                // Nothing untried is left; completion was already reported by the round that
                // finished the last entry.
                if (uploadCnt <= 0){
                    isUploading = false;
                    return;
                }
                isUploading = true;

                final String path = uploadPicList.get(failLen).getPhotoPath();
                final String date = uploadPicList.get(failLen).getPhotoDate();
                Bitmap bitmap =BitmapUtils.decodeBitmapForSize(path, 960,960);
                // If decoding fails, the entry fails as a failed upload does and the next round
                // goes on.
                if (bitmap == null) {
                    // Results are applied on the UI thread, which is also where the list changes
                    // happen and the next round starts.
                    GlobalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A cancel may have cleared the queue before this ran, so the index is
                            // checked before use.
                            if(failLen >= uploadPicList.size()){
                                isUploading = false;
                                return;
                            }
                            // Mode 3 marks a failure; the entry stays in uploadPicList and is also
                            // added to failPicList, which moves failLen past it.
                            uploadPicList.get(failLen).setUploadMode(3);
                            failPicList.add(uploadPicList.get(failLen));
                            if(pCallback != null) {
                                pCallback.uploadProgressError();
                            }
                            // A failure does not lower uploadCnt, so 1 here means this was the
                            // last untried entry.
                            if(uploadCnt == 1){
                                isUploading = false;
                                if(mCallback != null) {
                                    mCallback.uploadSuccess();
                                }
                                if(aCallback != null){
                                    aCallback.albumLoadSuccess();
                                }
                            }
                            uploadImages(context, parent_uuid, baby_uuid);
                        }
                    });
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                mQiniuManager.upload(baos.toByteArray(), new UploadListener() {
                    @Override
                    public void onUploadComplete(boolean success, final String tag) {
                        if(success) {
                            GlobalThreadManager.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(failLen >= uploadPicList.size()){
                                        isUploading = false;
                                        return;
                                    }

                                    // Mode 2 marks success; the entry is then removed, so failLen
                                    // again points at the next untried entry.
                                    uploadPicList.get(failLen).setUploadMode(2);
                                    uploadPicList.remove(failLen);

                                    --uploadCnt;

                                    if(pCallback != null) {
                                            pCallback.uploadProgressListener();
                                    }
                                    mUploadedPicList.add(tag);
                                    savePic(parent_uuid, baby_uuid, tag, date);
                                    // That was the last pending entry: the next round finds
                                    // nothing, so completion is reported here.
                                    if(uploadCnt == 0){
                                        isUploading = false;
                                        if(mCallback != null) {
                                            mCallback.uploadSuccess();
                                        }
                                        if(aCallback != null){
                                            aCallback.albumLoadSuccess();
                                        }
                                    }
                                    uploadImages(context, parent_uuid, baby_uuid);
                                }
                            });
                        } else {
                            GlobalThreadManager.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(failLen >= uploadPicList.size()){
                                        isUploading = false;
                                        return;
                                    }

                                    uploadPicList.get(failLen).setUploadMode(3);
                                    failPicList.add(uploadPicList.get(failLen));

                                    if(pCallback != null) {
                                        pCallback.uploadProgressError();
                                    }

                                    if(uploadCnt == 1){
                                        isUploading = false;
                                        if(mCallback != null) {
                                            mCallback.uploadSuccess();
                                        }
                                        if(aCallback != null){
                                            aCallback.albumLoadSuccess();
                                        }
                                    }

                                    uploadImages(context, parent_uuid, baby_uuid);
                                }
                            });
                        }
                    }

                    @Override
                    public void onUploadProgress(final double percent, final String tag) {
                        // Progress is applied on the UI thread, and this is where a cancel can be
                        // noticed in the middle of an upload.
                        GlobalThreadManager.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isCancel){
                                    setCancelUpload();
                                    return;
                                }

                                if(failLen >= uploadPicList.size()){
                                    return;
                                }

                                // Mode 1 marks an upload in progress; the percent is stored on the
                                // entry for the progress listener to read.
                                uploadPicList.get(failLen).setUploadMode(1);
                                uploadPicList.get(failLen).setPercent(percent);
                                if(pCallback != null) {
                                    pCallback.uploadProgressListener();
                                }
                            }
                        });
                    }
                });

                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        });
    }

    private void savePic(String parent_uuid, String baby_uuid, String url, String gpDate) {

        QiniuFileManager.getQiniuKeyByUrl(url);
    }

    /**
     * Clears all three lists on the UI thread and reports through uploadSuccess, the only method
     * UploadCallback has, then resets isCancel so the next run is not canceled.
     */
    public void setCancelUpload(){

        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
                uploadPicList.clear();
                failPicList.clear();
                mUploadedPicList.clear();

                if(mCallback != null) {
                    mCallback.uploadSuccess();
                }
                uploadCnt = 0;
                isCancel = false;
                isUploading = false;
            }
        });
    }
    
    /**
     * Returns the live queue; callers add entries here before calling uploadImages.
     */
    public List<GrowPhotoBean> getUploadPicList() {
        return uploadPicList;
    }

    public boolean getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    /**
     * Returns the live list of failed entries, which also remain in uploadPicList.
     */
    public List<GrowPhotoBean> getFailPicList() {
        return failPicList;
    }

    public void setUploadCallback(UploadCallback callback){
        mCallback = callback;
    }

    public void setAlbumCallback(AlbumCallback callback){
        aCallback = callback;
    }

    public void setProgressCallback(ProgressCallback callback){
        pCallback = callback;
    }

    public void setIsCancel(boolean isCancel){
        this.isCancel = isCancel;
    }

    public List<String> getUploadedPicList(){
        return mUploadedPicList;
    }

    public void cleanUploadedPicList(){
        mUploadedPicList.clear();
    }

    public interface UploadCallback {
        void uploadSuccess();
    }

    /**
     * uploadProgressListener fires on each progress update and on each success, and
     * uploadProgressError fires on each failure.
     */
    public interface ProgressCallback{
        void uploadProgressListener();
        void uploadProgressError();
    }

    public interface AlbumCallback {
        void albumLoadSuccess();
    }
}
