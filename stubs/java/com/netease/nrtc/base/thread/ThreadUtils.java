// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// its thread helper.
package com.netease.nrtc.base.thread;

public final class ThreadUtils {

    private static final long JOIN_TIMEOUT_MS = 2000;

    /** 等待线程结束，超时返回 false */
    public static boolean joinWithTimeout(Thread thread) {
        try {
            thread.join(JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }
}
