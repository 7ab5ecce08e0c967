// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served here). Instead of its own
// gallery screen it opens the system picker (ACTION_GET_CONTENT for the media kind, several items
// when more than one may be chosen; with the camera allowed, the camera's capture intent is
// offered beside it in a chooser). obtainMultipleResult reads the picked items back from the
// result as LocalMedia: a content:// item is copied into the app's cache so that it has a file
// path, a video's duration is read with MediaMetadataRetriever, and a camera photo (a bitmap in
// the result) is saved as a JPEG. At most maxSelectNum items are kept.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private static int maxSelectNum = Integer.MAX_VALUE;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public Model openGallery(int mimeType) {
        return new Model(mimeType);
    }

    /** The picked items of a picker result; empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        try {
            for (int i = 0; i < uris.size() && result.size() < maxSelectNum; i++) {
                Uri uri = uris.get(i);
                File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copy(uri, new File(dir, System.currentTimeMillis() + "_" + i));
                result.add(new LocalMedia(file.getAbsolutePath(), duration(file), file.length()));
            }
            Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && photo instanceof Bitmap) {
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.add(new LocalMedia(file.getAbsolutePath(), 0, file.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static File copy(Uri uri, File file) throws Exception {
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    /** Milliseconds of a video; 0 for anything else. */
    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : Long.parseLong(millis);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The settings of one pick (PictureSelectionModel in the library). */
    public final class Model {
        private final int mimeType;
        private int selectionMode = PictureConfig.MULTIPLE;
        private int max = 9;
        private boolean camera;
        private int recordSeconds;
        private int videoQuality = 1;

        Model(int mimeType) {
            this.mimeType = mimeType;
        }

        public Model selectionMode(int mode) {
            selectionMode = mode;
            return this;
        }

        public Model maxSelectNum(int max) {
            this.max = max;
            return this;
        }

        public Model isCamera(boolean camera) {
            this.camera = camera;
            return this;
        }

        public Model recordVideoSecond(int seconds) {
            recordSeconds = seconds;
            return this;
        }

        public Model videoQuality(int quality) {
            videoQuality = quality;
            return this;
        }

        /** The system picker has no limit of its own on the length of a video. */
        public Model videoMaxSecond(int seconds) {
            return this;
        }

        public Model imageEngine(ImageEngine engine) {
            return this;
        }

        public Model isWeChatStyle(boolean weChatStyle) {
            return this;
        }

        public Model setPictureStyle(PictureParameterStyle style) {
            return this;
        }

        /** The stand-in neither crops nor compresses. */
        public Model enableCrop(boolean crop) {
            return this;
        }

        public Model freeStyleCropEnabled(boolean freeStyle) {
            return this;
        }

        public Model showCropFrame(boolean show) {
            return this;
        }

        public void forResult(int requestCode) {
            maxSelectNum = selectionMode == PictureConfig.SINGLE ? 1 : max;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : mimeType == PictureMimeType.ofVideo() ? "video/*" : "*/*");
            if (mimeType == PictureMimeType.ofAll()) pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            Intent chooser = Intent.createChooser(pick, null);
            if (camera) {
                List<Intent> captures = new ArrayList<>();
                if (mimeType != PictureMimeType.ofVideo()) captures.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                if (mimeType != PictureMimeType.ofImage()) {
                    Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
                    if (recordSeconds > 0) video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordSeconds);
                    captures.add(video);
                }
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captures.toArray(new Intent[0]));
            }
            activity.startActivityForResult(chooser, requestCode);
        }
    }
}
