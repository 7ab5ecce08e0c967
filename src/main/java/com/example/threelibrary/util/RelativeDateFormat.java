/*
 * Parses a "yyyy-MM-dd HH:mm:ss" time and sorts its age against the current clock into a Chinese
 * relative phrase; text that does not parse throws ParseException.
 */
package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time ("yyyy-MM-dd HH:mm:ss") told relative to now: 刚刚, N分钟前, N小时前, 昨天, N天前,
 * N个月前, N年前.
 */
public abstract class RelativeDateFormat {
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(String date) throws ParseException {
        Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        // A time in the future gives a negative delta, which is below MINUTE and so reads 刚刚.
        long delta = System.currentTimeMillis() - then.getTime();
        if (delta < MINUTE) return "刚刚";
        if (delta < HOUR) return delta / MINUTE + "分钟前";
        if (delta < DAY) return delta / HOUR + "小时前";
        if (delta < 2 * DAY) return "昨天";
        if (delta < 30 * DAY) return delta / DAY + "天前";
        // A month counts as 30 days and a year as 365, so 45 days gives 1个月前 and 400 days gives
        // 1年前.
        if (delta < 365 * DAY) return delta / (30 * DAY) + "个月前";
        return delta / (365 * DAY) + "年前";
    }
}
