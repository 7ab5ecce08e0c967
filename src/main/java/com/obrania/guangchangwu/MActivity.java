package com.obrania.guangchangwu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.service.BaseMusicService;

/**
 * Base of the app's own screens. Minit(activity, true) binds the music service: then every
 * half second the screen's music state (position and duration in ms, playStatus) is read from
 * musicService and message 1 is sent; when the service's track changes, message 2 is sent and
 * dobusiness(context, index) is called with the new index.
 */
public class MActivity extends DActivity {
    public BaseMusicService musicService;
    public XimaMp3 ximaMp3;
    public long position;
    public long duration;
    public boolean playStatus;
    /** False while the user moves the seek bar, so that ticks leave it alone. */
    public boolean seekbarState = true;
    private int musicIndex;
    private boolean musicBound;
    private final Handler musicHandler = new Handler(Looper.getMainLooper());

    private final Runnable musicTick = new Runnable() {
        @Override
        public void run() {
            if (musicService != null) {
                position = musicService.getPosition();
                duration = musicService.getDuration();
                playStatus = musicService.isPlaying();
                if (musicIndex != musicService.getIndex()) {
                    musicIndex = musicService.getIndex();
                    sendMsg(2);
                    dobusiness(context, musicIndex);
                }
                sendMsg(1);
            }
            musicHandler.postDelayed(this, 500);
        }
    };

    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicService = (BaseMusicService) BaseApplication.baseMethod.getMusicService(binder);
            musicIndex = musicService.getIndex();
            musicHandler.post(musicTick);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    public void Minit(Activity activity, boolean withMusic) {
        super.Minit(activity, withMusic);
        if (withMusic) {
            musicBound = bindService(BaseApplication.baseMethod.getMusicServiceIntent(this), musicConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        musicHandler.removeCallbacks(musicTick);
        if (musicBound) {
            unbindService(musicConnection);
            musicBound = false;
        }
        super.onDestroy();
    }
}
