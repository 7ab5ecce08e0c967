/*
 * Shortens counts of 10000 and above to units of 万 with two decimals: 12345 becomes "1.23万" and
 * 10000 becomes "1.00万"; smaller values, negatives included, print unchanged.
 */
package com.example.threelibrary.util;

import java.text.DecimalFormat;

public abstract class NumberFormatter {
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count); // 不格式化，直接返回字符串
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("######0.00"); // 可以调整精度
            double result = count / 10000.0; // 将数值除以1万
            return decimalFormat.format(result) + "万"; // 拼接“万”字样
        }
    }
}
