// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the engine's start time.
package com.netease.nrtc.engine;

public final class EngineClock {

    /** 引擎创建时的 SystemClock.elapsedRealtime() */
    public static long startTime;
}
