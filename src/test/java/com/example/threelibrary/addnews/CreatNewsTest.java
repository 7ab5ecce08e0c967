/*
 * Drives the article editor, its sub-screens and the publish screen under Robolectric against the
 * test backend. Before each test, a user with uuid u1 is stored and the editor is opened with type
 * 0. answer and pick play the user on the screens the editor starts for a result, then deliver
 * that result back to the editor. Uploads are checked in backend.files under key(file), and
 * published articles in Publish.news.
 */
package com.example.threelibrary.addnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CreatNewsBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.JsonObject;
import com.obrania.guangchangwu.AppTestCase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Publish;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class CreatNewsTest extends AppTestCase {
    private CreatANewsActivity editor;

    @Before
    public void signIn() {
        UserInfo user = new UserInfo();
        user.setUuid("u1");
        // The user is stored under "userinfo" before the editor is built. The published article
        // later carries this uuid as uid.
        SharedPreferenceUtil.putBean(BaseApplication.instance, "userinfo", user);
        editor = Robolectric.buildActivity(CreatANewsActivity.class, new Intent().putExtra("type", 0)).setup().get();
    }

    /**
     * Writes a 40×30 PNG into the app cache with its top-left pixel set to rgb, so pictures made
     * with different colours hold different bytes.
     */
    static File picture(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = new File(BaseApplication.instance.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the screen that the editor started for a result with what the user does there. */
    private <T extends Activity> T answer(Class<T> screen, java.util.function.Consumer<T> user) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        user.accept(activity);
        // The sub-screen must have finished itself, as its save does. Its result code and intent
        // are then handed to the editor as if it had returned.
        assertTrue(activity.isFinishing());
        shadowOf(editor).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    /** Picks the files in the system picker the editor opened. */
    private void pick(File... files) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor opens the system picker through a chooser intent, so the action is checked
        // before any files are returned.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        // The first file is the clip's first item and the rest follow in the order passed. This is
        // the order the test later expects the keys in.
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private ListAdapter blocks() {
        ListView list = editor.findViewById(R.id.create_news_listview);
        // The list view's adapter is a HeaderViewListAdapter around the blocks, so positions here
        // count blocks only, not headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View block(int position) {
        // Builds a new view for the block from the adapter, with no recycled view, so it can be
        // clicked without laying out the list.
        return blocks().getView(position, null, editor.findViewById(R.id.create_news_listview));
    }

    private static String key(File file) {
        // Expected storage key: the "article" folder, a slash, then the MD5 of the absolute path.
        // The key depends on the path, not on the file's contents.
        return TrStatic.getQiniuFolder("article") + "/" + StringUtils.toMd5(file.getAbsolutePath());
    }

    @Test
    public void articleWithTitleTextAndPicturesIsPublished() throws Exception {
        editor.findViewById(R.id.add_title).performClick();
        // Saving on the title screen returns the title to the editor; it is checked later as the
        // article's title.
        answer(ImportNewsAddTitleActivity.class, a -> {
            ((EditText) a.findViewById(R.id.add_title_edit)).setText("村里的广场舞");
            a.findViewById(R.id.add_title_save).performClick();
        });
        // Block 0 is the first content block, and tapping its item_lay opens the text screen.
        block(0).findViewById(R.id.item_lay).performClick();
        answer(CreatNewsAddTextActivity.class, a -> {
            ((EditText) a.findViewById(R.id.add_text_edit)).setText("今晚八点开跳");
            a.findViewById(R.id.add_text_save).performClick();
        });
        File cover = picture("cover.png", 0xff0000);
        editor.findViewById(R.id.add_imgview).performClick();
        pick(cover);
        // Picking the cover starts its upload. The test goes on only once the backend holds the
        // file and the editor's loading has closed.
        waitFor(() -> backend.files.containsKey(key(cover)) && !editor.loading.isShow());

        View textBlock = block(0);
        // The text block's pop-up offers adding pictures. The two picked pictures form a new block
        // at position 1.
        textBlock.findViewById(R.id.showpop).performClick();
        textBlock.findViewById(R.id.pop_img).performClick();
        File first = picture("a.png", 0x00ff00);
        File second = picture("b.png", 0x0000ff);
        pick(first, second);
        CreatNewsBean pictures = (CreatNewsBean) blocks().getItem(1);
        // The block's list grows as uploads finish, so the test waits for both keys before
        // checking their order.
        waitFor(() -> pictures.getPicslist().size() == 2);
        // in the order picked, whichever upload ended first
        assertEquals(key(first), pictures.getPicslist().get(0));
        assertEquals(key(second), pictures.getPicslist().get(1));
        // The stored bytes must equal the file's bytes, so the whole file was sent.
        assertArrayEquals(Files.readAllBytes(second.toPath()), backend.files.get(key(second)));

        editor.findViewById(R.id.next_step).performClick();
        // "Next step" starts the publish screen with an intent, and the screen is built from
        // exactly that intent.
        Intent next = shadowOf(editor).getNextStartedActivity();
        PushNewsActivity push = Robolectric.buildActivity(PushNewsActivity.class, next).setup().get();
        push.findViewById(R.id.push_news).performClick();
        // Publishing is done once the backend has one article and the publish screen is finishing.
        waitFor(() -> Publish.news.size() == 1 && push.isFinishing());
        JsonObject article = Publish.news.get(0);
        assertEquals("村里的广场舞", article.get("title").getAsString());
        assertEquals("u1", article.get("uid").getAsString());
        assertEquals("今晚八点开跳", article.getAsJsonArray("content").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(key(first), article.getAsJsonArray("content").get(1).getAsJsonObject().getAsJsonArray("picslist").get(0).getAsString());
        // the cover was uploaded again by the publish screen, under its own key
        String smallpic = article.get("smallpic").getAsString();
        // smallpic is an address. The text after "/file/" (6 characters) is the storage key, and
        // the backend must hold a file under it.
        assertTrue(backend.files.containsKey(smallpic.substring(smallpic.indexOf("/file/") + 6)));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadsDoNotStallTheEditor() throws Exception {
        // gone.png is never written, so uploading it has to fail.
        File missing = new File(BaseApplication.instance.getCacheDir(), "gone.png");
        editor.findViewById(R.id.add_imgview).performClick();
        pick(missing);
        // Even a failed cover upload must close the loading.
        waitFor(() -> !editor.loading.isShow());

        View textBlock = block(0);
        textBlock.findViewById(R.id.showpop).performClick();
        textBlock.findViewById(R.id.pop_img).performClick();
        File ok = picture("c.png", 0x123456);
        pick(missing, ok);
        CreatNewsBean pictures = (CreatNewsBean) blocks().getItem(1);
        waitFor(() -> !editor.loading.isShow());
        // With one missing and one good file, only the good file's key ends up in the block.
        assertEquals(Arrays.asList(key(ok)), pictures.getPicslist());
    }

    @Test
    public void publishingStopsOnACoverThatCannotBeReadOrSent() throws Exception {
        // The publish screen is fed directly with an empty block list, a title and a cover path
        // that points at a text file.
        Intent intent = new Intent(BaseApplication.instance, PushNewsActivity.class)
                .putExtra("list", new ArrayList<CreatNewsBean>()).putExtra("title", "标题")
                .putExtra("smallpic_path", CreatNewsTest.file("notes.png", "not a picture"));
        // With invalid image data disallowed, decoding the text file fails, and the screen reports
        // that it could not read the picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Robolectric.buildActivity(PushNewsActivity.class, intent).setup().get().findViewById(R.id.push_news).performClick();
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());

        intent.putExtra("smallpic_path", picture("d.png", 0x654321).getAbsolutePath());
        PushNewsActivity push = Robolectric.buildActivity(PushNewsActivity.class, intent).setup().get();
        // The screen is set up before the backend stops. Only the cover upload on publish meets
        // the dead backend: the screen shows the upload-failure toast, stays open and publishes
        // nothing.
        Backend.stop();
        push.findViewById(R.id.push_news).performClick();
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isFinishing());
        assertTrue(Publish.news.isEmpty());
    }

    @Test
    public void uploadsWithoutATokenEndTheLoading() throws Exception {
        // The backend is down before the first pick, so no upload can get its token. Both the
        // cover and the two-picture upload must still end the loading.
        Backend.stop();
        editor.findViewById(R.id.add_imgview).performClick();
        pick(picture("e.png", 0x111111));
        waitFor(() -> !editor.loading.isShow());

        View textBlock = block(0);
        textBlock.findViewById(R.id.showpop).performClick();
        textBlock.findViewById(R.id.pop_img).performClick();
        pick(picture("f.png", 0x222222), picture("g.png", 0x333333));
        CreatNewsBean pictures = (CreatNewsBean) blocks().getItem(1);
        waitFor(() -> !editor.loading.isShow());
        // Neither picture made it, so the picture block's list stays empty.
        assertTrue(pictures.getPicslist().isEmpty());
    }

    /**
     * Writes text as UTF-8 into the app cache and returns the absolute path, for files that must
     * not decode as pictures.
     */
    static String file(String name, String text) throws Exception {
        File file = new File(BaseApplication.instance.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getAbsolutePath();
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back opens a confirm dialog instead of leaving.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // Cancel keeps the editor open. Only confirm, on a second back, finishes it.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(editor.isFinishing());

        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void musicListLoadsAndTheChoiceGoesBack() {
        editor.findViewById(R.id.music_btn).performClick();
        answer(SelectMusicActivity.class, music -> {
            ListView list = music.findViewById(R.id.music_listview);
            // The music screen loads three tracks.
            waitFor(() -> list.getAdapter().getCount() == 3);
            String url = TrStatic.API_URL + "/bgm/tianye.wav";
            // Registering the url with ShadowMediaPlayer makes preparing it succeed, with a 1000
            // ms duration and no preparation delay. Row 1 is then tapped and must start playing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
            list.getAdapter().getView(1, null, list).findViewById(R.id.item_music_lay).performClick();
            waitFor(() -> music.mediaPlayer != null && music.mediaPlayer.isPlaying());
            music.findViewById(R.id.music_ok).performClick();
            // music_ok returns the chosen url in "music_url", and the editor's button then shows
            // that track's name.
            assertEquals(url, shadowOf(music).getResultIntent().getStringExtra("music_url"));
        });
        assertEquals("田野", ((Button) editor.findViewById(R.id.music_btn)).getText().toString());
    }

    @Test
    public void trackThatFailsToLoadEndsItsSpinner() {
        SelectMusicActivity music = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ListView list = music.findViewById(R.id.music_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        String url = TrStatic.API_URL + "/bgm/tianye.wav";
        // Here the preparation delay is -1 instead of 0, and the test fires the player's error
        // listener itself.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, -1));
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_music_lay).performClick();
        shadowOf(music.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // The row is built again from the adapter to check that its progress spinner is hidden
        // after the error.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.music_progress).getVisibility());
    }
}
