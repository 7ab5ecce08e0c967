package com.example.threelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TimeUtils {
    /**
     * A timestamp in milliseconds (as text) as "yyyy-MM-dd HH:mm:ss".
     */
    public static String stampToDate(String stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(stamp)));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour.
     */
    public static String getSecontTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
