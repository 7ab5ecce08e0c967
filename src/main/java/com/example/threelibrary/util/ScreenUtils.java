package com.example.threelibrary.util;

public abstract class ScreenUtils {
    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth() {
        return TrStatic.getScreenWidth();
    }
}
