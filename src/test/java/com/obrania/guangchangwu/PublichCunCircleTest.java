/*
 * Robolectric tests for publishing a post to a village, and for the upload managers behind it.
 * Before each test, user u1 is stored and camera and storage permissions are granted. Helpers give
 * the usual order: open sets the screen, choose taps the grid's add cell and a kind in the dialog,
 * pick returns files to the chooser, and submit runs the loading screen to its end and feeds its
 * result back. Published posts are read through Squares.all(), and uploads through backend.files
 * keyed by the part of a URL after "/file/". The managers are singletons, so tests that drive them
 * directly first clear their lists.
 */
package com.obrania.guangchangwu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.circle.PublichLoadingActivity;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.manager.QiniuManager.UploadPhotoManager;
import com.example.threelibrary.manager.QiniuManager.UploadVideoManager;
import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.model.GrowPhotoBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ActivityLauncher;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.cun.NearByCunActivity;
import com.obrania.guangchangwu.space.SpaceFragmentTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Squares;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

public class PublichCunCircleTest extends AppTestCase {
    /**
     * Set by open or by the village-menu test; choose, pick and submit all act on it, so one of
     * those must run first.
     */
    private PublichCunCircleActivity screen;

    /**
     * Runs before each test, so every screen and manager sees u1 as the signed-in user without a
     * permission prompt.
     */
    @Before
    public void signIn() {
        UserInfo user = new UserInfo();
        user.setUuid("u1");
        SharedPreferenceUtil.putBean(BaseApplication.instance, "userinfo", user);
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The village page's publish item: the screen with its village. */
    private void open(String cunId, String title, boolean needSelectTag) {
        Intent intent = new Intent().putExtra("needSelectTag", needSelectTag);
        // With a null cunId no village extras are set, and the screen asks the user to choose a
        // village instead.
        if (cunId != null) intent.putExtra("fromCunId", cunId).putExtra("title", title);
        screen = Robolectric.buildActivity(PublichCunCircleActivity.class, intent).setup().get();
    }

    /**
     * Writes raw bytes that are not real media; tests give duration, size and frames through
     * ShadowMediaMetadataRetriever, keyed by this file's absolute path.
     */
    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(BaseApplication.instance.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private File picture(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Setting one pixel to rgb makes each picture's PNG bytes depend on its colour, e.g. a.png
        // (0xff0000) and b.png (0x00ff00).
        image.setRGB(0, 0, rgb);
        File file = new File(BaseApplication.instance.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the grid's add cell and the kind chosen in the dialog, and gives back the picker's intent. */
    private Intent choose(String kind) {
        GridView grid = screen.findViewById(R.id.publish_circle_grid);
        // The last cell is the add cell: the count is 1 with nothing picked and 3 after two
        // pictures.
        View cell = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        cell.findViewById(R.id.notice_pic_grid_item_pic).performClick();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        clickText(rows, kind);
        // The dialog row starts a chooser for a result; its EXTRA_INTENT holds the inner picking
        // intent that the tests check for multiple selection.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        return picker.intent;
    }

    private static boolean clickText(View view, String text) {
        // Depth-first search that clicks the first TextView whose text equals text and returns
        // performClick's result; it returns false when no view matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void pick(Intent picker, File... files) {
        // files needs at least one element, because the first file creates the ClipData (with an
        // empty label) and the rest are added as items.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivered as RESULT_OK to the same request the chooser was started for, as the system
        // would after picking.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** Taps submit and runs the loading screen it starts to its end; gives back that screen. */
    private PublichLoadingActivity submit() {
        screen.findViewById(R.id.submit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Fails here if submit started anything other than the loading screen, e.g. when a check
        // on the screen refused the post.
        assertEquals(PublichLoadingActivity.class.getName(), started.intent.getComponent().getClassName());
        PublichLoadingActivity loading = Robolectric.buildActivity(PublichLoadingActivity.class, started.intent).setup().get();
        // Waits until the loading screen finishes itself; its result code and intent are then
        // handed to the publishing screen as its activity result.
        waitFor(loading::isFinishing);
        shadowOf(screen).receiveResult(started.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
        return loading;
    }

    private static String key(String url) {
        // Example: a URL ending in "/file/abc.png" gives "abc.png". Without "/file/", indexOf
        // gives -1 and the cut starts at index 5.
        return url.substring(url.indexOf("/file/") + "/file/".length());
    }

    @Test
    public void postWithTwoPicturesIsPublishedToTheVillage() throws Exception {
        open("7", "王庄村", false);
        // The village title comes from the intent's "title" extra.
        assertEquals("王庄村", ((TextView) screen.findViewById(R.id.tag_type_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText("今天广场上人真多");
        Intent picker = choose("图片");
        assertTrue(((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        pick(picker, picture("a.png", 0xff0000), picture("b.png", 0x00ff00));
        assertEquals(3, ((GridView) screen.findViewById(R.id.publish_circle_grid)).getAdapter().getCount());

        submit();
        assertEquals("发布完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The post just published is expected first in Squares.all().
        JsonObject post = Squares.all().get(0);
        assertEquals("7", post.get("cunId").getAsString());
        assertEquals("u1", post.get("uid").getAsString());
        assertEquals("今天广场上人真多", post.get("summary").getAsString());
        assertEquals(2, post.getAsJsonArray("sImages").size());
        for (int i = 0; i < 2; i++) {
            // Each image URL must name a file the backend received, so the pictures were uploaded
            // before the post was sent.
            assertTrue(backend.files.containsKey(key(post.getAsJsonArray("sImages").get(i).getAsString())));
        }
    }

    @Test
    public void villagePublishMenuPostsToThatVillageWhoseFeedShowsIt() throws Exception {
        Bundle village = new Bundle();
        village.putString("queryCunId", "1");
        village.putString("title", "东王庄");
        // Opens the village page for queryCunId 1 through SpaceFragmentTest.frame, whose write
        // button shows the publish menu.
        ForFrameActivity page = SpaceFragmentTest.frame(2012, village);
        page.findViewById(R.id.write).performClick();
        PopupWindow menu = shadowOf(BaseApplication.instance).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.publish_food_btn_lay).performClick();
        // The screen is built from the intent the menu item started, so it gets the village extras
        // exactly as the page sent them.
        screen = Robolectric.buildActivity(PublichCunCircleActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("东王庄", ((TextView) screen.findViewById(R.id.tag_type_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText("东王庄今晚跳舞");
        pick(choose("图片"), picture("a.png", 0xff0000), picture("b.png", 0x00ff00));
        submit();
        assertEquals("发布完毕", ShadowToast.getTextOfLatestToast());

        // A fresh village page loads its feed again, and the wait holds until its first row shows
        // the posted text.
        RecyclerView feed = SpaceFragmentTest.frame(2012, village).findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 0
                && "东王庄今晚跳舞".equals(SpaceFragmentTest.text(SpaceFragmentTest.row(feed, 0), R.id.content)));
    }

    @Test
    public void postWithAVideoIsReencodedAndPublished() throws Exception {
        open("7", "王庄村", false);
        // A seeded Random fills the 300 KB with the same bytes on each run, and the upload is
        // compared against them.
        byte[] bytes = new byte[300 * 1024];
        new Random(1).nextBytes(bytes);
        File video = file("dance.mp4", bytes);
        // 2 s for 300 KB is above the bit rate the screen takes as it is
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Intent picker = choose("视频");
        // one video at most (the limit is set before the picker opens)
        assertFalse(((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        pick(picker, video);
        // The popup shows while the video is being re-encoded.
        assertTrue(screen.popupView.isShow());

        // the re-encoded copy gets its frames once the stand-in has written it
        File dir = new File(TrStatic.PATH_DOWN_VIDEO_CIRCLE_Cache);
        File[] out = null;
        // Polls for up to 10 s in 20 ms steps until the cache dir holds exactly one file as long
        // as the input. If that never happens, out is null or wrong and the next line fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            out = dir.listFiles();
            if (out != null && out.length == 1 && out[0].length() == bytes.length) break;
        }
        String copy = out[0].getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // The frame is at time 1000000, which frame lookups read in microseconds (1 s). It is what
        // the cover is made from.
        ShadowMediaMetadataRetriever.addFrame(copy, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        GridView grid = screen.findViewById(R.id.publish_circle_grid);
        // A picked video leaves a single cell with no add cell, and its delete button shows once
        // the copy is ready.
        waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_del).getVisibility() == View.VISIBLE);
        // Lets the popup's dismissal run on the main looper before checking it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(screen.popupView.isShow());

        submit();
        assertEquals("发布完毕", ShadowToast.getTextOfLatestToast());
        JsonObject post = Squares.all().get(0);
        assertEquals(1, post.get("stype").getAsInt());
        // The uploaded video must equal the original bytes, and the post is marked stype 1.
        assertArrayEquals(bytes, backend.files.get(key(post.get("videoUrl").getAsString())));
        // The cover upload is waited for on its own, since the check before it covers only the
        // video.
        waitFor(() -> backend.files.containsKey(key(post.get("cover").getAsString())));
    }

    /** A short video (2 s, under the bit rate kept as it is), with a frame for its cover when framed. */
    private File shortVideo(String name, boolean framed) throws Exception {
        File video = file(name, new byte[1024]);
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        if (framed) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        return video;
    }

    @Test
    public void aVideoSubmittedAgainAfterAFailedPublishSendsTheCoverMadeWhenItWasPicked() throws Exception {
        open("7", "王庄村", false);
        pick(choose("视频"), shortVideo("short.mp4", true));
        // With the backend stopped, both submits below fail and the screen stays open for the
        // retry.
        Backend.stop();
        Intent first = submit().getIntent();
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // For a video post, the picture list extra holds the path of the cover file made when the
        // video was picked.
        String cover = first.getStringExtra(PublichCunCircleActivity.PUBLISH_PIC_LIST);
        assertTrue(new File(cover).isFile());
        assertEquals(cover, first.getStringExtra(PublichCunCircleActivity.PUBLISH_VIDEO_COVER));
        // The second submit sends the same cover path again rather than making a new one.
        assertEquals(cover, submit().getIntent().getStringExtra(PublichCunCircleActivity.PUBLISH_PIC_LIST));
    }

    @Test
    public void aVideoWithoutAFrameForItsCoverIsPublishedWithoutOne() throws Exception {
        open("7", "王庄村", false);
        // Without width, height or frame metadata no cover can be made, yet the post still goes
        // out as stype 1.
        pick(choose("视频"), shortVideo("frameless.mp4", false));
        submit();
        assertEquals("发布完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Squares.all().get(0).get("stype").getAsInt());
    }

    @Test
    public void aTextPostIsPublishedAfterItsVideoWasTakenOut() throws Exception {
        open("7", "王庄村", false);
        pick(choose("视频"), shortVideo("short.mp4", true));
        GridView grid = screen.findViewById(R.id.publish_circle_grid);
        // Deleting the only cell takes the video out, so the post is sent as text alone.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.notice_pic_grid_item_del).performClick();
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText("只有文字");
        submit();
        assertEquals("发布完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("只有文字", Squares.all().get(0).get("summary").getAsString());
    }

    // the command names the input by the part of its path before the space, which the
    // re-encoding cannot read
    @Test
    public void aFailedReencodingClosesItsPopupAndSaysSo() throws Exception {
        open("7", "王庄村", false);
        pick(choose("视频"), file("my dance.mp4", new byte[1024]));
        assertTrue(screen.popupView.isShow());
        // The toast comes from the re-encoding thread, so it is waited for rather than read at
        // once.
        waitFor(() -> "视频转换失败".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(screen.popupView.isShow());
    }

    // Back, sent to the re-encoding popup's window in front, asks first: 继续等待 goes on,
    // 取消上传 stops the re-encoding (of a video whose bytes still arrive through a pipe) and
    // closes the popup
    @Test
    public void backDuringTheReencodingAsksAndCancelStopsIt() throws Exception {
        open("7", "王庄村", false);
        File video = new File(BaseApplication.instance.getCacheDir(), "arriving.mp4");
        // mkfifo makes a named pipe; reading it blocks until bytes are written, which keeps the
        // re-encoding running while back is tested. The exit code must be 0.
        assertEquals(0, new ProcessBuilder("mkfifo", video.getAbsolutePath()).start().waitFor());
        pick(choose("视频"), video);
        // The loading dialog is kept, because back is sent to it both times after the confirm
        // dialog has become the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(screen.popupView.isShow());

        back(loading);
        StringBuilder asked = new StringBuilder();
        // Gathers all text in the confirm dialog, so a failed check shows what it actually said.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked);
        assertTrue(asked.toString(), asked.toString().contains("是否取消上传视频"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续等待"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.popupView.isShow());

        back(loading);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消上传"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(screen.popupView.isShow());
        // Writing to the pipe unblocks the cancelled re-encoding's read so its thread can end.
        try (OutputStream bytes = new FileOutputStream(video)) {
            bytes.write(new byte[1024]);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits up to 10 s for each thread named "rxffmpeg", so the cache dir is checked after
            // the re-encoding ends.
            if ("rxffmpeg".equals(thread.getName())) thread.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, new File(TrStatic.PATH_DOWN_VIDEO_CIRCLE_Cache).listFiles().length);
        // Only the add cell is left, because the cancelled video was never added to the grid.
        assertEquals(1, ((GridView) screen.findViewById(R.id.publish_circle_grid)).getAdapter().getCount());
    }

    /** Back as the system sends it: down and up to the window in front. */
    private static void back(Dialog front) {
        View window = front.getWindow().getDecorView();
        // Down and up are both sent, as a key press from the system would be.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void textOver1200IsRefused() {
        open("7", "王庄村", false);
        // 1201 characters is one over the limit, so submit must refuse the post.
        char[] text = new char[1201];
        Arrays.fill(text, '舞');
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText(new String(text));
        screen.findViewById(R.id.submit).performClick();
        assertEquals("字数过长，请限制在1200字以内", toastText());
        // A refused post starts no loading screen.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void villageIsChosenOnTheNearbyList() {
        // needSelectTag is true and no village is given, so the screen shows the unselected
        // prompt.
        open(null, null, true);
        assertEquals("请选择村庄", ((TextView) screen.findViewById(R.id.tag_type_un_select)).getText().toString());
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText("大家好");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请选择要发布在哪个村庄", toastText());
        // Submitting without a village toasts and starts the search-category action.
        assertEquals(ActivityLauncher.searchCategoryAction, shadowOf(screen).getNextStartedActivity().getAction());

        screen.findViewById(R.id.publish_tag_layout).performClick();
        assertEquals(NearByCunActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        CunBean cun = new CunBean();
        cun.id = 9;
        cun.name = "李家村";
        // Posting the event NearByCunActivity posts when a village is tapped (type 10012 with a
        // CunBean) sets the village on this screen.
        EventBus.getDefault().post(new EventUtil().setTypeCode(10012).setData(cun));
        assertEquals("李家村", ((TextView) screen.findViewById(R.id.tag_type_title)).getText().toString());
        screen.findViewById(R.id.submit).performClick();
        // The chosen village's id 9 is sent as the string "9".
        assertEquals("9", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("fromCunId"));
    }

    @Test
    public void cancelledOrFailedPublishingLeavesTheScreenOpen() throws Exception {
        open("7", "王庄村", false);
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText("看我们的队伍");
        pick(choose("图片"), picture("c.png", 0x0000ff));
        screen.findViewById(R.id.submit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The loading screen is only created, then back is pressed at once, so the result it
        // returns is a cancel.
        PublichLoadingActivity loading = Robolectric.buildActivity(PublichLoadingActivity.class, started.intent).create().get();
        loading.onBackPressed();
        shadowOf(screen).receiveResult(started.intent, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
        assertEquals("发布取消", ShadowToast.getTextOfLatestToast());
        // Waits for the image manager to stop, so a post from the cancelled upload would already
        // show in Squares.
        waitFor(() -> !UploadCircleImageManager.getInstance().getIsUploading());
        // The summary is compared in its JSON form with quotes, because String.valueOf of a
        // JsonElement gives its JSON text (or "null" when missing).
        assertNotEquals("\"看我们的队伍\"", String.valueOf(Squares.all().get(0).get("summary")));

        Backend.stop();
        submit();
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // A failed publish leaves the screen open so the user can submit again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void postIsSentWhenNoOneWaitsForTheAnswer() {
        UploadCircleImageManager manager = UploadCircleImageManager.getInstance();
        // No callback is set, so the post is checked to go out even when no screen waits for the
        // answer. The singleton's lists are cleared because earlier tests may have filled them.
        manager.setUploadFinishCallback(null);
        manager.setIsCancel(false);
        manager.getUploadPicList().clear();
        manager.getmQiniuPicList().clear();
        manager.setSelectMode(3);
        manager.setContent("只有文字");
        manager.setCunId("7");
        // The manager is marked as uploading before the upload starts, and the wait below holds
        // until it clears the flag.
        manager.setIsUploading(true);
        manager.uploadCircleImages();
        waitFor(() -> !manager.getIsUploading());
        assertEquals("只有文字", Squares.all().get(0).get("summary").getAsString());
    }

    @Test
    public void pictureGoneBeforeItIsSentFailsThePost() throws Exception {
        open("7", "王庄村", false);
        ((EditText) screen.findViewById(R.id.publish_circle_edit)).setText("照片没了");
        File gone = picture("gone.png", 0xff00ff);
        pick(choose("图片"), gone);
        // The picture is deleted after picking, and invalid image data now decodes to null, so the
        // upload cannot read it.
        assertTrue(gone.delete());
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        submit();
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void videoUploadIsOverOnceSentOrFailed() throws Exception {
        // Starts the loading screen directly in video mode 1, with a video path and a cover path,
        // and no publishing screen in front.
        Intent intent = new Intent(BaseApplication.instance, PublichLoadingActivity.class)
                .putExtra("fromCunId", "7").putExtra("publish_circle_mode", 1)
                .putExtra("publish_video_path", file("v.mp4", new byte[1024]).getAbsolutePath())
                .putExtra("publish_video_cover", picture("v.png", 0x00ffff).getAbsolutePath());
        PublichLoadingActivity sent = Robolectric.buildActivity(PublichLoadingActivity.class, intent).setup().get();
        waitFor(sent::isFinishing);
        assertTrue(shadowOf(sent).getResultIntent().getBooleanExtra("result", false));
        // The upload flag must be cleared after a successful send, and again after the failed one
        // below.
        assertFalse(UploadVideoManager.getInstance().getIsVideoUpload());

        Backend.stop();
        PublichLoadingActivity failed = Robolectric.buildActivity(PublichLoadingActivity.class, intent).setup().get();
        waitFor(failed::isFinishing);
        // The same intent with the backend stopped must report result false.
        assertFalse(shadowOf(failed).getResultIntent().getBooleanExtra("result", true));
        assertFalse(UploadVideoManager.getInstance().getIsVideoUpload());
    }

    // the album copy: a photo that cannot be read is set aside, the rest go on, and the end is told
    @Test
    public void albumUploadEndsPastAPhotoThatCannotBeRead() throws Exception {
        UploadPhotoManager manager = UploadPhotoManager.getInstance();
        manager.getUploadPicList().clear();
        manager.getFailPicList().clear();
        manager.cleanUploadedPicList();
        int[] ended = {0};
        // The callback counts how many times the end of the upload is reported.
        manager.setUploadCallback(() -> ended[0]++);
        // The first path names a file that was never written and the second a readable picture, so
        // exactly one must fail.
        for (File photo : new File[] {new File(BaseApplication.instance.getCacheDir(), "gone.png"), picture("p.png", 0x445566)}) {
            GrowPhotoBean bean = new GrowPhotoBean();
            bean.setPhotoPath(photo.getAbsolutePath());
            manager.getUploadPicList().add(bean);
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        manager.uploadImages(BaseApplication.instance, "u1", "7");
        waitFor(() -> ended[0] == 1);
        assertEquals(1, manager.getFailPicList().size());
        // The readable photo's uploaded URL must name a file the backend received.
        assertTrue(backend.files.containsKey(key(manager.getUploadedPicList().get(0))));
    }

    /** The text of the latest toast, also of a Toasty one (a custom view). */
    private static String toastText() {
        // Plain toasts carry their text; a toast with a custom view has none, so its views are
        // searched instead.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        View view = ShadowToast.getLatestToast().getView();
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder into) {
        // Appends the text of every TextView in depth-first order, with no separator.
        if (view instanceof TextView) into.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
