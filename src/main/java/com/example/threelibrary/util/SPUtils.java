package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Color;

import com.example.threelibrary.BaseApplication;

/**
 * The lyric settings: font size (sp) and highlight colour, kept in the app's settings.
 */
public abstract class SPUtils {

    public static float getFontSize() {
        return BaseApplication.instance.getSharedPreferences("lyric", Context.MODE_PRIVATE).getFloat("fontSize", 16);
    }

    public static int getFontColor() {
        return BaseApplication.instance.getSharedPreferences("lyric", Context.MODE_PRIVATE).getInt("fontColor", Color.parseColor("#F86442"));
    }
}
