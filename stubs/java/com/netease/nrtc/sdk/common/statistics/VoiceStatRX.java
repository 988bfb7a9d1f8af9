// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the receive statistics of one remote voice stream.
package com.netease.nrtc.sdk.common.statistics;

public final class VoiceStatRX {
    public int gap;
    public int out;
    public int freeze;

    @Override
    public String toString() {
        return "[gap:" + gap + ", out:" + out + ", freeze:" + freeze + "]";
    }
}
