package com.example.threelibrary.video;

import com.example.threelibrary.DActivity;

/**
 * Plays one video (videoUrl) with its title.
 */
public class BigVideoActivity extends DActivity {
}
