/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel.
 */
package com.example.threelibrary.util;

import android.content.Context;

public abstract class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
