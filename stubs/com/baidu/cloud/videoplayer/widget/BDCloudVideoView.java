// Stand-in for the Baidu cloud video player SDK's BDCloudVideoView (not served here): a view that
// plays a file path or an address (with the request headers set) through Android's MediaPlayer on
// a SurfaceView. It keeps the SDK's player states, starts at the position set beforehand, starts
// once prepared when start() came early, and tells the SDK's listeners what the MediaPlayer tells.
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.Map;

/**
 * Every state change goes through setState, which logs it and tells the state listener. A start()
 * that comes before the player is prepared only sets startWhenPrepared; onPrepared then seeks to
 * initPosition, applies the scaling mode, tells the prepared listener and starts. release() clears
 * that flag and, when a player exists, frees it and goes back to STATE_IDLE; setVideoPath calls it
 * first. Outside the prepared, playing, paused and completed states, position, duration and video
 * size read 0 and seekTo does nothing.
 */
public class BDCloudVideoView extends FrameLayout implements IMediaPlayer, SurfaceHolder.Callback {
    public enum PlayerState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_PLAYBACK_COMPLETED
    }

    public interface OnPlayerStateListener {
        void onPlayerStateChanged(PlayerState playerState);
    }

    private static String accessKey;
    private final SurfaceView surfaceView;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private PlayerState state = PlayerState.STATE_IDLE;
    private String url;
    private Map<String, String> headers;
    private long initPosition;
    private boolean startWhenPrepared;
    private boolean pausedInBackground;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean logEnabled;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnPlayerStateListener stateListener;

    public BDCloudVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The SDK's access key; the MediaPlayer needs none, it is kept for the log. */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnPlayerStateListener(OnPlayerStateListener l) {
        stateListener = l;
    }

    /** Request headers sent with an address. */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** 1: fit, 2: fit and crop (MediaPlayer's scaling modes have the same numbers). */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Probe, timeout and cache sizes tune the SDK's own decoder; MediaPlayer decides these itself. */
    public void setMaxProbeTime(int ms) {
        log("maxProbeTime " + ms);
    }

    public void setTimeoutInUs(int us) {
        log("timeoutInUs " + us);
    }

    public void setMaxCacheSizeInBytes(int bytes) {
        log("maxCacheSize " + bytes);
    }

    public void setBufferSizeInBytes(int bytes) {
        log("bufferSize " + bytes);
    }

    /** Where the next video set starts (ms). */
    public void setInitPlayPosition(long position) {
        initPosition = position;
    }

    /** Opens the file or address and prepares it; a start() before it is prepared waits for it. */
    public void setVideoPath(String path) {
        release();
        url = path;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (initPosition > 0) mp.seekTo((int) initPosition);
                initPosition = 0;
                mp.setVideoScalingMode(scalingMode);
                if (preparedListener != null) preparedListener.onPrepared(BDCloudVideoView.this);
                setState(PlayerState.STATE_PREPARED);
                if (startWhenPrepared && state == PlayerState.STATE_PREPARED) start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (completionListener != null) completionListener.onCompletion(BDCloudVideoView.this);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return fail(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(BDCloudVideoView.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingListener != null) bufferingListener.onBufferingUpdate(BDCloudVideoView.this, percent);
            }
        });
        if (holder != null) player.setDisplay(holder);
        try {
            if (path.contains("://")) {
                player.setDataSource(getContext(), Uri.parse(path), headers);
            } else {
                player.setDataSource(path);
            }
            player.prepareAsync();
            setState(PlayerState.STATE_PREPARING);
        } catch (Exception e) {
            log("cannot open " + path + ": " + e);
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean fail(int what, int extra) {
        setState(PlayerState.STATE_ERROR);
        return errorListener != null && errorListener.onError(this, what, extra);
    }

    public void start() {
        if (player != null && (state == PlayerState.STATE_PREPARED || state == PlayerState.STATE_PAUSED
                || state == PlayerState.STATE_PLAYBACK_COMPLETED)) {
            startWhenPrepared = false;
            player.start();
            setState(PlayerState.STATE_PLAYING);
        } else if (state != PlayerState.STATE_PLAYING) {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && state == PlayerState.STATE_PLAYING) {
            player.pause();
            setState(PlayerState.STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return player != null && state == PlayerState.STATE_PLAYING && player.isPlaying();
    }

    private boolean prepared() {
        return player != null && (state == PlayerState.STATE_PREPARED || state == PlayerState.STATE_PLAYING
                || state == PlayerState.STATE_PAUSED || state == PlayerState.STATE_PLAYBACK_COMPLETED);
    }

    public int getCurrentPosition() {
        return prepared() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared() ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return prepared() ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared() ? player.getVideoHeight() : 0;
    }

    public void seekTo(int position) {
        if (prepared()) player.seekTo(position);
    }

    /** The file or address set last. */
    public String getCurrentPlayingUrl() {
        return url;
    }

    public PlayerState getCurrentPlayerState() {
        return state;
    }

    public void stopPlayback() {
        if (prepared()) player.stop();
        release();
    }

    public void release() {
        startWhenPrepared = false;
        if (player != null) {
            player.release();
            player = null;
            setState(PlayerState.STATE_IDLE);
        }
    }

    /** A new surface for the next video. */
    public void reSetRender() {
        removeView(surfaceView);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Going to the background pauses; coming back plays on what was playing then. */
    public void enterBackground() {
        if (isPlaying()) {
            pausedInBackground = true;
            pause();
        }
    }

    public void enterForeground() {
        if (pausedInBackground) {
            pausedInBackground = false;
            start();
        }
    }

    private void setState(PlayerState newState) {
        state = newState;
        log(newState + " " + url);
        if (stateListener != null) stateListener.onPlayerStateChanged(newState);
    }

    private void log(String msg) {
        if (logEnabled) Log.d("BDCloudVideoView", msg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (player != null) player.setDisplay(null);
    }
}
