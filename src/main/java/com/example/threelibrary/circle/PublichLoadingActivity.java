/*
 * Configures the shared UploadCircleImageManager singleton from the extras (clearing lists left by
 * an earlier publish, then setting text, tags, village and mode) and registers callbacks that all
 * end the screen through finishWith. In mode 1, UploadVideoManager uploads the video first, and
 * its success puts the video and cover addresses in the circle list before the post upload starts;
 * in any other mode the local picture paths are queued and uploaded directly. Progress percentages
 * from the manager are shown on the UI thread, and back marks the singleton cancelled and closes
 * at once.
 */
package com.example.threelibrary.circle;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.manager.QiniuManager.UploadPhotoManager;
import com.example.threelibrary.manager.QiniuManager.UploadVideoManager;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

/**
 * Publishes the village post the publish screen hands over (the publish_* extras and fromCunId):
 * uploads its pictures, or its video and the video's cover, then posts it (/postSquare), and
 * gives back "result": true when it is published, false when it failed; no extras when it was
 * cancelled with back.
 */
public class PublichLoadingActivity extends DActivity {
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publich_loading);
        Minit(this);
        progressText = $(R.id.publish_progress);
        String fromCunId = paramBundle.getString("fromCunId");
        int mode = paramBundle.getInt("publish_circle_mode", -1);

        // The manager is a singleton, so its lists and cancel flag still hold the previous
        // publish; they are reset here before anything is queued.
        final UploadCircleImageManager circle = UploadCircleImageManager.getInstance();
        circle.setIsCancel(false);
        circle.getUploadPicList().clear();
        circle.getmQiniuPicList().clear();
        circle.setContent(paramBundle.getString("publish_pic_content", ""));
        circle.setSelectTags(paramBundle.getString("publish_circle_tags", ""));
        circle.setCunId(fromCunId);
        circle.setSelectMode(mode);
        // Success, failure and cancel each go through finishWith, which closes the screen only
        // once.
        circle.setUploadFinishCallback(new UploadCircleImageManager.UploadFinishCallback() {
            @Override
            public void uploadSuccess(SquareBean bean) {
                finishWith(true);
            }

            @Override
            public void uploadFailed() {
                finishWith(false);
            }

            @Override
            public void uploadCanceled() {
                finishWith(null);
            }
        });
        // The text is set through runOnUiThread, so the callback may arrive on any thread.
        circle.setUploadProgressCallback(new UploadCircleImageManager.UploadProgressCallback() {
            @Override
            public void uploadProgress(final int percent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText("发布中 " + percent + "%");
                    }
                });
            }
        });

        // Runs alongside the post upload, not instead of it.
        if (paramBundle.getBoolean("publish_circle_to_growthphoto")) {
            UploadPhotoManager.getInstance().uploadImages(this, TrStatic.getUuid(), fromCunId);
        }
        // Mode 1 is the video post; any other mode, including -1 when the extra is missing, takes
        // the picture path.
        if (mode == 1) {
            final UploadVideoManager video = UploadVideoManager.getInstance();
            video.clearVideoPath();
            video.setLocalvideoPath(paramBundle.getString("publish_video_path"));
            video.setLocalVideoCover(paramBundle.getString("publish_video_cover"));
            video.setVideoCallback(new UploadVideoManager.UploadCompleteCallback() {
                @Override
                public void uploadVideoSuccess() {
                    // The post names the video first, then its cover.
                    circle.getmQiniuPicList().add(address(video.getCloudVideoPath()));
                    circle.getmQiniuPicList().add(address(video.getVideoCoverPath()));
                    // The circle manager now holds the two addresses and goes on to post them.
                    circle.uploadCircleImages();
                }

                @Override
                public void uploadVideoFailed() {
                    finishWith(false);
                }
            });
            video.uploadVideo();
        } else {
            // publish_pic_list is one comma-joined string; empty pieces from a missing extra or a
            // stray comma are skipped, e.g. "a.jpg,,b.jpg," queues a.jpg and b.jpg.
            for (String path : paramBundle.getString("publish_pic_list", "").split(",")) {
                if (!path.isEmpty()) circle.getUploadPicList().add(path);
            }
            circle.uploadCircleImages();
        }
    }

    /**
     * An empty cloud key stays an empty string instead of being formatted, so the list still gets
     * two entries, video then cover, when one key is missing.
     */
    private static String address(String key) {
        return StringUtils.isEmpty(key) ? "" : TrStatic.formatImg(key);
    }

    @Override
    public void onBackPressed() {
        // Sets the shared manager's cancel flag before closing; the activity then returns no
        // result extra.
        UploadCircleImageManager.getInstance().setIsCancel(true);
        finishWith(null);
    }

    /**
     * Gives back the result (null: cancelled) and closes, once.
     */
    private void finishWith(final Boolean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second outcome after the screen has begun closing, such as a callback arriving
                // after back, is ignored.
                if (isFinishing()) return;
                Intent data = new Intent();
                if (result != null) data.putExtra("result", result.booleanValue());
                // RESULT_OK is used for failure and cancel too; callers tell them apart by the
                // result extra or its absence.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
