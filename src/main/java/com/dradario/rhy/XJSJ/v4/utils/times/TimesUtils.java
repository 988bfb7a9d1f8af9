/*
 * Checks date strings with a strict yyyy-MM-dd parser.
 */
package com.dradario.rhy.XJSJ.v4.utils.times;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimesUtils {

    /**
     * 字符串是否以 yyyy-MM-dd 格式的日期开头（如 "2020-05-01 10:00"）
     */
    public static boolean isValidDate(String str) {
        if (str == null || str.length() < 10) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 2020-02-30 instead of rolling them over into
        // the next month.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // For "2020-05-01 10:00" parsing stops at index 10. Trailing text is therefore allowed,
        // but the date must fill exactly the first ten characters.
        return format.parse(str, position) != null && position.getIndex() == 10;
    }
}
