// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// its argument and result checks.
package com.netease.nrtc.base;

public final class Checks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** 结果为 false 时记一条错误日志，原样返回结果 */
    public static boolean checkResult(boolean result, String tag, String what) {
        if (!result) {
            Trace.error(tag, what + " failed");
        }
        return result;
    }
}
