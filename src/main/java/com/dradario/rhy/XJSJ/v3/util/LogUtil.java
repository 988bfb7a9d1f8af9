/*
 * Thin wrappers over android.util.Log that use a default tag when none is given.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.util.Log;

/**
 * 日志工具类，统一使用 "LogUtil" 作为默认 TAG
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
