// Stand-in for the Baidu cloud video player demo's FullScreenUtils (not served here): switches the
// screen's status and navigation bars between shown and hidden (immersive).
package com.baidu.cloud.videoplayer.demo.popview;

import android.app.Activity;
import android.view.View;

public class FullScreenUtils {
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void toggleHideyBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() ^ HIDDEN);
    }
}
