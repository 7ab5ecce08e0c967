package com.example.threelibrary.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.baidu.cloud.videoplayer.demo.info.SharedPrefsStore;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.R;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.obrania.guangchangwu.AppTestCase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.xutils.ex.DbException;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The players under Robolectric: MediaPlayer (behind the stand-in Baidu player) knows every
 * address as a minute-long video, the network and phone state are granted (storage only when a
 * screen asks for it), and the screens opened are closed after each test (their local server,
 * socket and loops end).
 */
public abstract class PlayerTestCase extends AppTestCase {
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void preparePlayers() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        // and free storage, as a device has (Robolectric's StatFs reports none)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        // the players keep the history database of the process they start in
        VideoHaokanActivity.dbHistory = BaseApplication.dbHistory;
        VideoYouKuActivity.dbHistory = BaseApplication.dbHistory;
    }

    @After
    public void closePlayers() {
        letRequestsAnswer();
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    static RemenBean bean(String mId, String parentMId, int vIndex, String from) {
        RemenBean remenBean = new RemenBean();
        remenBean.setmId(mId);
        remenBean.setParentMId(parentMId);
        remenBean.setvIndex(vIndex);
        remenBean.setFrom(from);
        remenBean.setTitle("视频 " + mId);
        remenBean.setStatus("在线");
        remenBean.setDetailType("1");
        remenBean.setFun(1);
        return remenBean;
    }

    /** Opens the player screen the app started last. */
    <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Leaves the screen as the user does (back). */
    void leave(Activity activity) {
        letRequestsAnswer();
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    static BDCloudVideoView player(Activity activity) {
        return (BDCloudVideoView) ((ViewGroup) activity.findViewById(R.id.view_holder)).getChildAt(0);
    }

    /** Waits until the player plays the address. */
    static BDCloudVideoView playing(Activity activity, String address) {
        BDCloudVideoView player = player(activity);
        waitFor(() -> address.equals(player.getCurrentPlayingUrl()) && player.isPlaying());
        return player;
    }

    static History find(String mId) {
        try {
            return BaseApplication.dbHistory.findById(History.class, mId);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    static void signIn(String uuid) {
        UserInfo user = new UserInfo();
        user.setUuid(uuid);
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", user);
    }

    /** The control bar's play list (the player demo's saved list): hk01, named as bean() names it, then hk03. */
    void savePlayList() {
        String media = "http://127.0.0.1:18080/media/";
        app.getSharedPreferences(SharedPrefsStore.PREFS, Context.MODE_PRIVATE).edit().putString("mainVideos",
                "[{\"name\":\"视频 hk01\",\"url\":\"" + media + "hk01.wav\"},{\"name\":\"第二个\",\"url\":\"" + media + "hk03.wav\"}]").apply();
    }

    /** The listeners that the screen's telephony service tells of calls. */
    static Iterable<?> callListeners(Activity activity) throws Exception {
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        return (Iterable<?>) listeners.invoke(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)),
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /** waitFor with up to 30 s (a download's threads on a busy machine). */
    static void waitLonger(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        waitFor(condition);
    }
}
