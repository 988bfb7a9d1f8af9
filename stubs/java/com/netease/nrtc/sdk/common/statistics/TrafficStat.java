// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the bytes received and sent in a call.
package com.netease.nrtc.sdk.common.statistics;

public final class TrafficStat {
    public long RX;
    public long TX;
}
