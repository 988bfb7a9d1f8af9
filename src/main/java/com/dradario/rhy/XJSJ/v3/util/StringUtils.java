/*
 * Formats numbers for clock-style display.
 */
package com.dradario.rhy.XJSJ.v3.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 不足两位的数字前面补0，如 5 变为 "05"，12 仍为 "12"
     */
    public static String add0ToNO(long number) {
        // Only 0 to 9 get padded: 5 gives "05", while -5 stays "-5" and 12 stays "12".
        if (number >= 0 && number < 10) {
            return "0" + number;
        }
        return String.valueOf(number);
    }
}
