package com.example.threelibrary.util;

/**
 * Counts as the lists show them.
 */
public abstract class NumberUtils {

    /**
     * A count in 万 from 10000 up (NumberFormatter.formatCount), else as it is.
     */
    public static String getWan(int count) {
        return NumberFormatter.formatCount(count);
    }
}
