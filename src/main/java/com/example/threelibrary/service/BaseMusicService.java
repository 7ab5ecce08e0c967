package com.example.threelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the stored music list (TrStatic.getMusicList) with Android's MediaPlayer. Started with a
 * "position" extra it plays that track of the list (a track already playing goes on); bound, it
 * hands itself out through {@link MyBinder}. The current position is stored back
 * (TrStatic.putMusicPosition), and a finished track goes on to the next.
 */
public class BaseMusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private List<XimaMp3> playCollection = new ArrayList<>();
    private int index;

    public class MyBinder extends Binder {
        public BaseMusicService getService() {
            return BaseMusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playCollection = TrStatic.getMusicList();
        index = TrStatic.getMusicPosition();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("position")) {
            List<XimaMp3> list = TrStatic.getMusicList();
            int position = intent.getIntExtra("position", 0);
            boolean same = mediaPlayer != null && position == index && position < list.size() && position < playCollection.size()
                    && String.valueOf(list.get(position).getPlayUrl64()).equals(playCollection.get(position).getPlayUrl64());
            playCollection = list;
            if (!same) {
                playIndex(position);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays track i of the list; outside the list nothing changes.
     */
    public void playIndex(int i) {
        if (i < 0 || i >= playCollection.size()) {
            return;
        }
        index = i;
        TrStatic.putMusicPosition(i);
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(playCollection.get(i).getPlayUrl64());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(e, "cannot play " + playCollection.get(i).getPlayUrl64());
        }
        onTrackStart(playCollection.get(i));
    }

    /**
     * Called when a track starts; the app's service records it.
     */
    protected void onTrackStart(XimaMp3 ximaMp3) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    public int getIndex() {
        return index;
    }

    public List<XimaMp3> getPlayCollection() {
        return playCollection;
    }

    public void play() {
        if (mediaPlayer == null) {
            playIndex(index);
        } else if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void playPre() {
        playIndex(index - 1);
    }

    public void playNext() {
        playIndex(index + 1);
    }

    /**
     * Moves to a point given in percent of the track.
     */
    public void seekToPercent(int percent) {
        if (prepared) {
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * percent / 100));
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** Milliseconds played of the track. */
    public long getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Length of the track in milliseconds (0 until it is loaded). */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    private void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
