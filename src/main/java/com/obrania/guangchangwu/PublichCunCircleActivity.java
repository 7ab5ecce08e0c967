/*
 * Lets the user compose a post for a village circle, made of text plus either up to nine pictures
 * or one video, and hands the post to PublichLoadingActivity. The first tap on the grid asks for
 * the kind of media, and the picker results then fill mLocalPicPathList, which the grid adapter
 * displays. A picked video is thumbnailed at once when its size is small for its duration, or
 * re-encoded by FFmpeg first. Its saved cover image then joins the picture list, and a handler
 * message refreshes the grid. selectMode and maxPicCount are shared by the adapter, the pickers
 * and the submit path. The village comes from the launch bundle or from event 10012, and a true
 * "result" from the loading screen finishes this activity.
 */
package com.obrania.guangchangwu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrania.guangchangwu.cun.NearByCunActivity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.circle.PublichLoadingActivity;
import com.example.threelibrary.dialog.BottomSelectDialog;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.manager.QiniuManager.UploadPhotoManager;
import com.example.threelibrary.manager.QiniuManager.UploadVideoManager;
import com.example.threelibrary.model.CircleTagListEntity;
import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.model.GrowPhotoBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.util.AlertUtils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.FileUtils;
import com.example.threelibrary.util.GlideEngine;
import com.example.threelibrary.util.PathUtils;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.SquareImage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class PublichCunCircleActivity extends DActivity {


    private static final int AC_REQUEST_CODE_MULTI_IMAGE = 3;
    private static final int AC_REQUEST_CODE_TAG = 5;


    private static final int AC_REQUEST_CODE_VIDEO_RECORDER = 4;
    /**
     * A handler message code, not a request code: it is sent after a video cover is added to the
     * list so that doHandler refreshes the grid.
     */
    private static final int FFMPEG_CIRCLE_VIDEO = 6;


    /**
     * Extras keys that publishComment writes for PublichLoadingActivity; the value under this key
     * is the picture paths joined with commas.
     */
    public static final String PUBLISH_PIC_LIST = "publish_pic_list";

    public static final String PUBLISH_PIC_CONTENT = "publish_pic_content";

    public static final String PUBLISH_VIDEO_PATH = "publish_video_path";

    public static final String PUBLISH_VIDEO_COVER = "publish_video_cover";


    /**
     * The value is the ids from tagTextlist, joined with commas.
     */
    public static final String PUBLISH_CIRCLE_TAGS = "publish_circle_tags";

    public static final String PUBLISH_CIRCLE_GROWTHPHOTO = "publish_circle_to_growthphoto";

    /**
     * Carries selectMode as an int: 1 for video, 3 for images, -1 when nothing was chosen.
     */
    public static final String PUBLISH_CIRCLE_MODE = "publish_circle_mode";


    private TextView mSyncTypeTitle;
    private LinearLayout mSyncAlbumLayout;
    private ImageView mSyncAlbumBox;
    private EditText circleEdit;

    /**
     * Paths in grid order; in video mode it holds the saved cover image path, not the video file
     * itself.
     */
    private List<String> mLocalPicPathList;
    private GridView mPicGrid;

    private String mTagName;
    private NoticePicAdapter mPicAdapter;

    /**
     * Changed at runtime: set to 1 once video is chosen and to 9 once images are chosen or the
     * video is deleted. The grid's cell count and the pickers' selection limit both read it.
     */
    private int maxPicCount = 9;

    /**
     * Sent as PUBLISH_CIRCLE_GROWTHPHOTO and reset to false when the last picture is deleted.
     */
    private boolean toGrowthFlag = false; //同步到个人相册

    /**
     * -1 means nothing has been chosen yet (or the video was deleted), so the next tap on the grid
     * asks which kind to add.
     */
    private int selectMode = -1; //1是选择的视频, 3的是选择的图片


    /**
     * Set from the picker result and compared in onActivityResult: a size below duration times 105
     * skips re-encoding.
     */
    private long videoDuration;
    private long videoSize;
    /**
     * Null until a video is picked, and "" after the video cell is deleted or while a new video
     * result is being read.
     */
    private String videoPath;
    private String videoCoverPath = "";

    private String videoIconPath = ""; //视频的图标路径
    /**
     * Both bitmaps are recycled and nulled when the video cell is deleted.
     */
    private Bitmap videoBitmap;
    private Bitmap videoPhotoBitmap;


    private ArrayList<CircleTagListEntity> tagTextlist = new ArrayList<>();

    /**
     * Built on a grid tap while selectMode is -1, and shown from canUploadCallBack.
     */
    BottomSelectDialog bottomSelectDialog;
    private RelativeLayout tagLayout;
    private TextView publishtag;

    /**
     * The FFmpeg progress popup; onKeyDown checks whether it is showing to decide what the back
     * key does.
     */
    public LoadingPopupView popupView;

    /**
     * Read from the launch bundle; when true the village row opens NearByCunActivity and
     * submitting needs selectTagModel.
     */
    public Boolean needSelectTag = false;
    /**
     * Set from the launch bundle and overwritten by initTags whenever a village is chosen; passed
     * on to the loading screen.
     */
    public String fromCunId = null;

    /**
     * Cleared when a submit starts and set again when request 2003 returns, so a second tap cannot
     * launch the loading screen twice.
     */
    private boolean canSubmit = true;

    private RelativeLayout publish_tag_layout;

    /**
     * The chosen village; null means none is chosen yet.
     */
    public LunBoItemBean  selectTagModel =null;

    @Override
    public void doHandler(Message msg) {
        // The adapter is notified from this handler rather than directly inside the FFmpeg finish
        // callback.
        if (msg.what == FFMPEG_CIRCLE_VIDEO) {
            if (mPicAdapter != null) {
                mPicAdapter.notifyDataSetChanged();
            }
        }
        super.doHandler(msg);
    }

    @Override
    public void doEvent(EventUtil eventBean) {
        // Event 10012 carries a CunBean; its id, converted to a string, and its name go into
        // selectTagModel, which is created if needed, and initTags then updates the labels and
        // fromCunId.
        if (eventBean.getTypeCode() == 10012) { //选中村庄
            CunBean cunBean = (CunBean) eventBean.getData();
            if (selectTagModel==null)  selectTagModel = new LunBoItemBean();
            selectTagModel.setCunId(cunBean.getId()+"");
            selectTagModel.setTitle(cunBean.getName());
            initTags();
        }
        super.doEvent(eventBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publich_circle);

        hasEvenBus = true;
        Minit(PublichCunCircleActivity.this,false);

        mTagName = "fadfasdfa";
        publishtag = $(R.id.publish_tag_tv);

        mLocalPicPathList = new ArrayList<String>();
        mPicGrid = $(R.id.publish_circle_grid);
        mPicAdapter = new NoticePicAdapter();
        mPicGrid.setAdapter(mPicAdapter);

        tagLayout = $(R.id.publish_tag_layout);

        mSyncAlbumLayout = $(R.id.publish_sync_album_layout);
        mSyncAlbumBox = $(R.id.publish_sync_album);
        mSyncTypeTitle = $(R.id.sync_type_title);
        circleEdit = $(R.id.publish_circle_edit);

        // With no bundle, initTags is not called here and needSelectTag stays false, so the
        // village row is hidden.
        if (paramBundle != null) {
            fromCunId = paramBundle.getString("fromCunId");
            String fromCunName = paramBundle.getString("title");
            // A fromCunId seeds the village model; initTags runs either way, so the row shows
            // either that village or the prompt.
            if (fromCunId!=null) {
                selectTagModel = new LunBoItemBean();
                selectTagModel.setCunId(fromCunId);
                selectTagModel.setTitle(fromCunName);
            }
            initTags();
            // Bundle.getBoolean returns false when the key is absent, which hides the village row.
            needSelectTag = paramBundle.getBoolean("needSelectTag");
        }

        //如果需要选标签
        if (needSelectTag) {
            publish_tag_layout = $(R.id.publish_tag_layout);
            publish_tag_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(thisActivity, NearByCunActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            $(R.id.publish_tag_layout).setVisibility(View.GONE);

        }

        // When a village is required but none is chosen, the user is told and sent to search
        // instead of publishing.
        $(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectTagModel==null&&needSelectTag){
                    TrStatic.toasty("请选择要发布在哪个村庄");
                    ActivityLauncher.startSearchCategoryActivity();
                    return;
                }
                if (canSubmit)
                publishComment();
            }
        });
    }



    public void publishComment() {


        String content = circleEdit.getText().toString();

        if ((content.length() < 1 && mLocalPicPathList.size() == 0) && (videoPath == null || videoPath.length() == 0)) {
            TrStatic.toasty("请输入内容");
            return;
        }

        // Rejects text that is only whitespace when no media is attached, for example "   " has
        // length 3 but trims to 0.
        if ((content.trim().length() < 1 && mLocalPicPathList.size() == 0) && (videoPath == null || videoPath.length() == 0)) {
            TrStatic.toasty("请输入内容");
            return;
        }

        // The length is counted in Java chars, so 1201 chars or more is refused.
        if (content.length() > 1200) {
            TrStatic.toasty("字数过长，请限制在1200字以内");
            return;
        }

        StringBuffer tagSb = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        // Joins the paths with commas, e.g. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; an empty list
        // gives "".
        for (int i = 0; i < mLocalPicPathList.size(); i++) {
            sb.append(mLocalPicPathList.get(i));
            if (i < mLocalPicPathList.size() - 1) {
                sb.append(",");
            }
        }

        for (int i = 0; i < tagTextlist.size(); i++) {
            tagSb.append(tagTextlist.get(i).getId());
            if (i < tagTextlist.size() - 1) {
                tagSb.append(",");
            }
        }
        // Restored in onActivityResult under request 2003, whatever the outcome.
        canSubmit = false;
        // Video mode makes sure the cover is saved and listed; any other mode fills
        // UploadPhotoManager's list from the current paths.
        if (selectMode == 1) { //视频
            getVideoInfo();
        }else { //图片
            getImageInfo();
        }
        // videoPath may be null here when no video was picked; the screen is opened for result
        // 2003, handled in onActivityResult.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(PUBLISH_PIC_LIST, sb.toString());
        bundle.putString(PUBLISH_PIC_CONTENT, content);
        bundle.putString(PUBLISH_CIRCLE_TAGS, tagSb.toString());
        bundle.putString(PUBLISH_VIDEO_PATH, videoPath);
        bundle.putString(PUBLISH_VIDEO_COVER, videoCoverPath);
        bundle.putBoolean(PUBLISH_CIRCLE_GROWTHPHOTO, toGrowthFlag);
        bundle.putInt(PUBLISH_CIRCLE_MODE, selectMode);
        bundle.putString("fromCunId", fromCunId);
        intent.setClass(thisActivity,PublichLoadingActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent,2003);
    }


    /**
     * Switches between the village name with its annotation and the "choose a village" prompt;
     * only the chosen branch updates fromCunId, so the prompt branch leaves it as it was.
     */
    public void initTags(){
        if (selectTagModel!=null){
            findTextView(R.id.tag_type_title).setVisibility(View.VISIBLE);
            findTextView(R.id.tag_type_title_zhushi).setVisibility(View.VISIBLE);
            findTextView(R.id.tag_type_un_select).setVisibility(View.GONE);
            findTextView(R.id.tag_type_un_select).setText("");
            findTextView(R.id.tag_type_title).setText(selectTagModel.getTitle());

            findTextView(R.id.tag_type_title_zhushi).setText("（当前选择的村庄）");

            fromCunId = selectTagModel.getCunId();

        }else {
            findTextView(R.id.tag_type_title).setVisibility(View.GONE);
            findTextView(R.id.tag_type_title_zhushi).setVisibility(View.GONE);
            findTextView(R.id.tag_type_un_select).setVisibility(View.VISIBLE);
            findTextView(R.id.tag_type_un_select).setText("请选择村庄");

            findTextView(R.id.tag_type_title).setText("");

        }


    }


    /**
     * Builds both thumbnails, saves the full-size one as the cover, and adds it to the picture
     * list. Does nothing when videoPath is null or its cover is already in the list.
     */
    private void getVideoInfo() {
        if (videoPath != null && !mLocalPicPathList.contains(videoCoverPath)) {
            videoBitmap = getVideoThumbnail(videoPath, 150, 150, MediaStore.Images.Thumbnails.MINI_KIND);
            videoPhotoBitmap = getVideoThumbnail(videoPath, 600, 600, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            videoCoverPath = saveBitmapToPath(videoPhotoBitmap);
            mLocalPicPathList.add(videoCoverPath);
            if (mPicAdapter != null) {
                mPicAdapter.notifyDataSetChanged();
            }
        }
    }



    private void uplaodPic() {
        UploadCircleImageManager.getInstance().getUploadPicList().clear();
        //首先置空七牛的片片列表，然后处理要上传的图片列表
        UploadCircleImageManager.getInstance().getmQiniuPicList().clear();
        UploadCircleImageManager.getInstance().getmPicDateList().clear();

        if (mLocalPicPathList != null && mLocalPicPathList.size() != 0) {
            for (String stringPath : mLocalPicPathList) {
                UploadCircleImageManager.getInstance().getUploadPicList().add(stringPath);
                UploadCircleImageManager.getInstance().getmPicDateList().add(getImageDate(stringPath));
            }

            //这里拼装整个数据对象
            UploadCircleImageManager.getInstance().setContent("圈子内容");
            UploadCircleImageManager.getInstance().setSelectTags("圈子标签");
            //这里开始上传数据
            UploadCircleImageManager.getInstance().uploadCircleImages();
        }
    }

    private void uplaodVideo() {
        UploadVideoManager.getInstance().clearVideoPath();
        UploadVideoManager.getInstance().setLocalvideoPath(videoPath);
        //这里开始上传数据
        UploadVideoManager.getInstance().uploadVideo();
    }

    /**
     * Formats the file's last-modified time as yyyy-MM-dd in the default time zone;
     * File.lastModified returns 0 for a missing file, so such a path yields the epoch day in that
     * zone.
     */
    private String getImageDate(String sFileName) {
        File file = new File(sFileName);
        Date date = new Date(file.lastModified());


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Empties the shared UploadPhotoManager list first, then adds one GrowPhotoBean per path in
     * list order, each with upload mode 0 and percent 0.0.
     */
    private void getImageInfo() {
        UploadPhotoManager.getInstance().getUploadPicList().clear();
        for (int i = 0; i < mLocalPicPathList.size(); i++) {
            String path = mLocalPicPathList.get(i);
            String time = getImageDate(mLocalPicPathList.get(i));

            GrowPhotoBean growPhotoBean = new GrowPhotoBean();
            growPhotoBean.setPhotoPath(path);
            growPhotoBean.setPhotoDate(time);
            growPhotoBean.setUploadMode(0);
            growPhotoBean.setPercent(0.0);

            UploadPhotoManager.getInstance().getUploadPicList().add(growPhotoBean);
        }
    }


    @Override
    public void canUploadCallBack() {
        bottomSelectDialog.show();
    }

    /**
     * The selection limit is the number of free slots, e.g. maxPicCount 1 with an empty list
     * allows 1. recordVideoSecond caps camera recording at 15 seconds, and videoMaxSecond caps the
     * length of a picked video.
     */
    private void startVideoRecorder() {
        PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofVideo())
                .videoQuality(1)
                .recordVideoSecond(15)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxPicCount - (mLocalPicPathList == null ? 0 : mLocalPicPathList.size()))
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .videoMaxSecond(1260)
                .setPictureStyle(new PictureParameterStyle())
                .forResult(AC_REQUEST_CODE_VIDEO_RECORDER);
        //选择视频的时候，这里这该为1，选择图片的时候这里设置9
    }

    private void startVideoRecorder1() {
    }
    /**
     * The limit is the number of free slots, e.g. maxPicCount 9 with 4 paths allows 5 more.
     */
    private void startMultiImagePicker() {
        PictureSelector.create(thisActivity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxPicCount - (mLocalPicPathList == null ? 0 : mLocalPicPathList.size()))
                .isCamera(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .setPictureStyle(new PictureParameterStyle())
                .forResult(AC_REQUEST_CODE_MULTI_IMAGE);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // For each item the path is chosen per Android version: the newer branch takes the Q
            // path, and the older one tries the compressed path, then the original path, then the
            // Q path. An item giving no path adds "".
            case AC_REQUEST_CODE_MULTI_IMAGE:
                if (data != null) {
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    List<String> picPaths = new ArrayList<>();
                    for (LocalMedia media : images) {
                        String picPath = "";
                        if (TrStatic.isAndroidBigThanP()) {
                            if (StringUtils.isEmpty(picPath)) {
                                picPath = media.getAndroidQToPath();
                            }
                        } else {
                            if (media.isCompressed()) {
                                picPath = media.getCompressPath();
                            }
                            if (StringUtils.isEmpty(picPath)) {
                                picPath = media.getPath();
                            }
                            if (StringUtils.isEmpty(picPath)) {
                                picPath = media.getAndroidQToPath();
                            }
                        }
                        picPaths.add(picPath);
                    }

                    // New paths go after the existing ones, so the grid shows them in picking
                    // order.
                    mLocalPicPathList.addAll(picPaths);
                    mPicAdapter.notifyDataSetChanged();
                }

                break;
            case AC_REQUEST_CODE_VIDEO_RECORDER:
                if (data != null) {
                   List<LocalMedia> videos = PictureSelector.obtainMultipleResult(data);
                    // Cleared so that the fallback checks below start from empty for this result.
                    videoPath="";
                    for (LocalMedia media : videos) {
                        if (TrStatic.isAndroidBigThanP()) {
                            if (StringUtils.isEmpty(videoPath)) {
                                videoPath = media.getAndroidQToPath();
                            }
                        } else {
                            if (media.isCompressed()) {
                                videoPath = media.getCompressPath();
                            }
                            if (StringUtils.isEmpty(videoPath)) {
                                videoPath = media.getPath();
                            }
                            if (StringUtils.isEmpty(videoPath)) {
                                videoPath = media.getAndroidQToPath();
                            }
                        }
                         // These are overwritten for each item, so with several items the last
                         // item's duration and size decide about re-encoding.
                         videoDuration = media.getDuration(); //获取视频时长
                         videoSize = media.getSize();    //获取视频大小
                    }

                    // Example: a duration of 10000 gives max 1,050,000, so a size of 900000 is
                    // used as is, while 2000000 goes to FFmpeg.
                    long max = videoDuration * 105;
                    if (videoSize<max)  { //码率足够小时不转码
                        // Saves both thumbnails, but only the cover path joins the picture list;
                        // the grid is refreshed through FFMPEG_CIRCLE_VIDEO.
                        if (videoPath != null) {
                            videoBitmap = getVideoThumbnail(videoPath, 150, 150, MediaStore.Images.Thumbnails.MINI_KIND);
                            videoPhotoBitmap = getVideoThumbnail(videoPath, 600, 600, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                            videoCoverPath = saveBitmapToPath(videoPhotoBitmap);
                            videoIconPath = saveBitmapToPath(videoBitmap);
                            mLocalPicPathList.add(videoCoverPath);
                            sendMsg(FFMPEG_CIRCLE_VIDEO);

                        }
                    }else {
                        formartFfmpegVideo();
                    }
                }
                break;
            // Result from PublichLoadingActivity; canSubmit comes back first, so even a null
            // result allows another try.
            case  2003:
                canSubmit = true;
                if (data ==null) return;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // getBoolean gives false when "result" is absent, which is reported as a
                    // failure.
                    Boolean booleanData = bundle.getBoolean("result");
                    if (booleanData != null && booleanData) {
                        TrStatic.Dtoast("发布完毕");
                        finish();
                    } else {
                        TrStatic.Dtoast("发布失败");
                    }
                } else {
                    TrStatic.Dtoast("发布取消");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Re-encodes videoPath into a fresh file in the circle video cache folder while a popup shows
     * its progress, then builds the thumbnails from the new file.
     */
    public void formartFfmpegVideo() {
        //首先创建文件夹
        File dir = new File(TrStatic.PATH_DOWN_VIDEO_CIRCLE_Cache);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        // Files left from earlier conversions are removed, and the folder is checked again
        // afterwards and recreated if it is missing.
        FileUtils.deleteFileNoFolder(dir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        // Named after the current time in milliseconds, e.g. 1700000000000.mp4.
        final File formatFile = new File(dir, System.currentTimeMillis() + ".mp4");
        // -y overwrites the output; video goes to H.264 and audio to AAC at 128k; scale=480:-2
        // sets the width to 480 and keeps the aspect ratio with an even height; -crf 28 sets the
        // quality.
        final String command = "ffmpeg -y -i " + videoPath + " -c:v libx264 -c:a aac -vf scale=480:-2 -crf 28 -b:a 128k " + formatFile;
        final String[] commands = command.split(" ");
        final long startTime = System.currentTimeMillis();
        // Touch and back cannot close the popup; the back key is handled in onKeyDown instead.
        popupView = (LoadingPopupView) new XPopup.Builder(thisActivity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading("视频转换中...")
                .show();
        RxFFmpegInvoke.getInstance().runCommandAsync(commands, new RxFFmpegInvoke.IFFmpegListener() {
            @Override
            public void onFinish() {
                // The popup is dismissed after 200 ms through the xUtils task poster; the progress
                // and error callbacks use the same delay.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupView.dismiss();
                    }
                }, 200);
                Logger.d("成功");
                // From here on the re-encoded file is the video that gets thumbnailed and sent.
                videoPath = formatFile.getAbsolutePath();
                Logger.d("cmdcdm间隔3" +(System.currentTimeMillis()-startTime));
                if (videoPath != null) {
                    videoBitmap = getVideoThumbnail(videoPath, 150, 150, MediaStore.Images.Thumbnails.MINI_KIND);
                    videoPhotoBitmap = getVideoThumbnail(videoPath, 600, 600, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    videoCoverPath = saveBitmapToPath(videoPhotoBitmap);
                    videoIconPath = saveBitmapToPath(videoBitmap);
                    mLocalPicPathList.add(videoCoverPath);
                    sendMsg(FFMPEG_CIRCLE_VIDEO);
                }
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // The title only changes for progress above 0, so it keeps "视频转换中..." until FFmpeg
                // reports progress.
                Logger.d("progressqq__"+progress);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progress>0)
                        popupView.setTitle("视频转换中 " +progress   + "%");
                    }
                }, 200);
            }

            @Override
            public void onError(String message) {
                Logger.d("失败");
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupView.dismiss();
                    }
                }, 200);
                // On error videoPath keeps the originally picked file, and no cover is added to
                // the list.
                TrStatic.Dtoast("视频转换失败");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect.
     * Returns "" when there is no bitmap, the folder cannot be created or the write fails, and
     * callers add that "" to the picture list as it is.
     */
    public String saveBitmapToPath(Bitmap b) {
        if (b == null) return "";
        // The path comes from PathUtils, and its parent folder must exist or be creatable before
        // writing.
        String path = PathUtils.generateGallerySavePath();
        if (!PathUtils.ensureParentExists(path)) {
            AlertUtils.showToastShort(R.string.toast_sdcard_cannot_create_dir);

            return "";
        }
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While conversion is running, back asks for confirmation: the confirm listener shows the
        // popup again after 200 ms, and the cancel listener dismisses it and stops FFmpeg. With no
        // popup showing, back finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupView != null && popupView.isShow()) {
                new XPopup.Builder(thisActivity).asConfirm("提示","是否取消上传视频", "取消上传", "继续等待",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupView.show();
                                    }
                                }, 200);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupView.dismiss();
                                        RxFFmpegInvoke.getInstance().exit();
                                    }
                                }, 200);
                            }
                        }, false)
                        .show();
                // Returns false in both branches after handling the key itself.
                return false;
            } else {
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * 获取视频的缩略图 先通过ThumbnailUtils来创建一个视频的缩略图，然后再利用ThumbnailUtils来生成指定大小的缩略图。
     * 宽度为600时使用原缩略图的宽和高。
     *
     * @param videoPath 视频的路径
     * @param width     指定输出视频缩略图的宽度
     * @param height    指定输出视频缩略图的高度度
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量
     * @return 指定大小的视频缩略图
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // A null frame means null is returned, and saveBitmapToPath then turns it into "".
        if (bitmap == null) return null;
        // The full-screen call passes 600, so the cover keeps the size of the extracted frame,
        // while the 150 call is cropped and scaled to 150x150.
        if (width == 600) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        // OPTIONS_RECYCLE_INPUT recycles the source frame, so only the returned bitmap may be
        // used.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Stops any FFmpeg command still running before the activity goes away.
        RxFFmpegInvoke.getInstance().exit();
        super.onDestroy();
    }

    /**
     * Grid of chosen pictures plus one trailing add cell, capped at maxPicCount. For example, 3
     * pictures give 4 cells, while 9 pictures give 9 cells and no add cell.
     */
    class NoticePicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (mLocalPicPathList.size() + 1 > maxPicCount) ? maxPicCount : mLocalPicPathList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, so the listeners below always capture this
            // cell's position.
            View view = getLayoutInflater().inflate(R.layout.publish_circle_grid_item, null);

            SquareImage mPic = view.findViewById(R.id.notice_pic_grid_item_pic);
            ImageView mDel = view.findViewById(R.id.notice_pic_grid_item_del);
            mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In video mode, deleting a cell also recycles both bitmaps, clears the
                    // video paths and lets the next tap choose the kind again.
                    if (selectMode ==1){ //选择的是视频的时候
                        if (videoPhotoBitmap!=null){
                            videoPhotoBitmap.recycle();
                            videoPhotoBitmap =null;
                        }
                        if (videoBitmap!=null){
                            videoBitmap.recycle();
                            videoBitmap =null;
                        }

                        videoPath="";
                        videoCoverPath = "";
                        videoIconPath = "";
                        selectMode = -1;
                        maxPicCount = 9;
                    }
                    // Cells mirror the list order, so the cell position is also the list index to
                    // remove.
                    mLocalPicPathList.remove(position);
                    // When the list becomes empty, the "sync to album" box is unchecked and its
                    // flag is cleared.
                    if (mLocalPicPathList.size() == 0) {
                        mSyncAlbumBox.setImageResource(R.drawable.ic_checkbox_uncheckednew);
                        toGrowthFlag = false;
                    }
                    notifyDataSetChanged();
                }
            });

            int size = mLocalPicPathList.size();
            // The add cell is the one just after the last path while the list is not full, e.g. 3
            // paths with max 9 make position 3 the add cell. With a video chosen, max is 1, so the
            // single cell shows the cover.
            if (size < maxPicCount && position == size) {
                mPic.setImageResource(R.drawable.add_photo_bg_dotted);
                mDel.setVisibility(View.GONE);
            } else {
                mDel.setVisibility(View.VISIBLE);
                Glide.with(thisActivity)
                        .load("file://" + mLocalPicPathList.get(position))
                        .into(mPic);
            }

            mPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing has been chosen yet: the kind dialog is built here and shown through
                    // canUploadCallBack.
                    if (selectMode ==-1){

                        if (isFinishing()) return ;
                        int[] options = new int[]{R.string.publish_circle_video, R.string.publish_circle_image};
                        bottomSelectDialog = new BottomSelectDialog(thisActivity, options, new BottomSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(int optionRes) {
                                // The mode and a limit of 1 are set before the picker opens, so
                                // the picker allows 1 minus the paths already listed.
                                if (optionRes == R.string.publish_circle_video) {
                                    //最多1个视频
                                    selectMode =1;
                                    maxPicCount = 1;
                                    startVideoRecorder();
                                } else if (optionRes == R.string.publish_circle_image) {
                                    // 选择图片
                                    int size = mLocalPicPathList.size();
                                    // The picker opens only when the tapped cell is the add cell;
                                    // the mode and the limit of 9 are set after the picker is
                                    // launched.
                                    if (size < maxPicCount && position == size) {
                                        startMultiImagePicker();
                                    }
                                    //最多9张图片
                                    selectMode =3;
                                    maxPicCount = 9;

                                }
                            }
                        });
                        canUpload();
                    }else if (selectMode==1) {  //选择的视频,还需要判断是否可以加图片

                        // In video mode a tap, even on the add cell, starts nothing.
                        int size = mLocalPicPathList.size();
                        if (size < maxPicCount && position == size) {
                        }

                    }else if (selectMode==3){
                        int size = mLocalPicPathList.size();
                        // In image mode the add cell opens the picker directly, with no dialog.
                        if (size < maxPicCount && position == size) {
                            startMultiImagePicker();
                        }


                    }

                }
            });

            return view;
        }
    }


}
