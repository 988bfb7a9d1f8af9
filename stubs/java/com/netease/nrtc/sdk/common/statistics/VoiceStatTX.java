// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the send statistics of the local voice stream.
package com.netease.nrtc.sdk.common.statistics;

public final class VoiceStatTX {
    public int record;
}
