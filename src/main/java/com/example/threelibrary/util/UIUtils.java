/*
 * Converts the screen width from pixels to dp.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {
    /** The screen's width in dp. */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing pixels by density: 1080 px at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }
}
