/*
 * Shows a full-screen player for the title and video URL passed in the bundle. The player view is
 * created in code and linked to the control bar. The activity lifecycle drives it: it starts in
 * onCreate, pauses in onPause and stops in onDestroy.
 */
package com.example.threelibrary.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.cloud.videoplayer.demo.bar.AdvancedMediaController;
import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * Plays one video (videoUrl) with its title over the whole screen, with the control bar.
 */
public class BigVideoActivity extends DActivity {
    BDCloudVideoView videoView;
    AdvancedMediaController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_video);
        Minit(this);
        title_text.setText(paramBundle.getString("title"));
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Built in code, so it needs explicit MATCH_PARENT params to fill the holder frame.
        videoView = new BDCloudVideoView(this);
        ((ViewGroup) findViewById(R.id.view_holder)).addView(videoView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller = findViewById(R.id.media_controller_bar);
        controller.setMediaPlayerControl(videoView);
        // Each player state change is forwarded to the bar, so the bar can follow playback that
        // was started or stopped outside it.
        videoView.setOnPlayerStateListener(new BDCloudVideoView.OnPlayerStateListener() {
            @Override
            public void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState) {
                controller.changeState();
            }
        });
        videoView.setVideoPath(paramBundle.getString("videoUrl"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and then releases the bar, both before the activity's own teardown in
        // super.onDestroy.
        videoView.stopPlayback();
        controller.release();
        super.onDestroy();
    }
}
