/*
 * Opens BigVideoActivity with a title and a video address as extras. Using PlayerTestCase, it
 * checks that the player plays that address and that the title view shows the title.
 */
package com.example.threelibrary.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.threelibrary.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BigVideoActivityTest extends PlayerTestCase {
    // a post's video (as its cover's tap sends it) plays with its title
    @Test
    public void playsTheVideoUrlWithItsTitle() {
        Intent intent = new Intent(app, BigVideoActivity.class);
        intent.putExtra("title", "视频内容");
        intent.putExtra("videoUrl", "http://127.0.0.1:18080/file/sq0001.mp4");
        // setup() brings the screen to resumed. playing() then waits until this exact address is
        // playing.
        BigVideoActivity activity = Robolectric.buildActivity(BigVideoActivity.class, intent).setup().get();
        playing(activity, "http://127.0.0.1:18080/file/sq0001.mp4");
        assertEquals("视频内容", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }
}
