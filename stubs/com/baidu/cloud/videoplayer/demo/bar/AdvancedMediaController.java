// Stand-in for the Baidu cloud video player demo's AdvancedMediaController (not served here): the
// control bar under the video, with play/pause, the position, a seek bar showing what is buffered,
// the length, and previous/next/download buttons whose listeners the screen sets.
package com.baidu.cloud.videoplayer.demo.bar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;

import java.util.Locale;

public class AdvancedMediaController extends LinearLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton playButton;
    private final ImageButton preButton;
    private final ImageButton nextButton;
    private final ImageButton downloadButton;
    private final TextView positionText;
    private final TextView durationText;
    private final SeekBar seekBar;
    private BDCloudVideoView player;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPosition();
            if (getVisibility() == VISIBLE) handler.postDelayed(this, 500);
        }
    };

    public AdvancedMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        preButton = button(android.R.drawable.ic_media_previous);
        playButton = button(android.R.drawable.ic_media_play);
        nextButton = button(android.R.drawable.ic_media_next);
        positionText = text();
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        durationText = text();
        downloadButton = button(android.R.drawable.stat_sys_download);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) player.pause();
                else player.start();
                changeState();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private ImageButton button(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        addView(button);
        return button;
    }

    private TextView text() {
        TextView text = new TextView(getContext());
        text.setTextColor(0xFFFFFFFF);
        addView(text);
        return text;
    }

    public void setMediaPlayerControl(BDCloudVideoView player) {
        this.player = player;
        changeState();
    }

    public void setPreListener(OnClickListener l) {
        preButton.setOnClickListener(l);
    }

    public void setNextListener(OnClickListener l) {
        nextButton.setOnClickListener(l);
    }

    public void setDownloadListener(OnClickListener l) {
        downloadButton.setOnClickListener(l);
    }

    public Handler getMainThreadHandler() {
        return handler;
    }

    public void show() {
        setVisibility(VISIBLE);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void hide() {
        setVisibility(GONE);
        handler.removeCallbacks(tick);
    }

    /** The play button shows what a tap does; the position and length are brought up to date. */
    public void changeState() {
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playButton.setTag(playing ? "pause" : "play");
        showPosition();
        if (playing && getVisibility() == VISIBLE) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 500);
        }
    }

    /** How far (ms) the video is buffered. */
    public void onTotalCacheUpdate(long milliSecond) {
        seekBar.setSecondaryProgress((int) milliSecond);
    }

    public void clearViewContent() {
        positionText.setText(time(0));
        durationText.setText(time(0));
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        player = null;
    }

    private void showPosition() {
        if (player == null) return;
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        positionText.setText(time(position));
        durationText.setText(time(duration));
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
