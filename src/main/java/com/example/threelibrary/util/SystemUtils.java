package com.example.threelibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

/**
 * Sizes of the system bars, in pixels, from the system's dimensions (0 where it has none).
 */
public class SystemUtils {
    public static Point getNavigationBarSize(Context context) {
        return new Point(0, systemDimen(context, "navigation_bar_height"));
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
