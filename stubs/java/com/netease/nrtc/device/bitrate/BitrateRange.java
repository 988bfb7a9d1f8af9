// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): a bitrate with its bounds.
package com.netease.nrtc.device.bitrate;

public final class BitrateRange {
    public int min;
    public int max;
    public int current;

    BitrateRange(int min, int max, int current) {
        this.min = min;
        this.max = max;
        this.current = current;
    }

    @Override
    public String toString() {
        return "[min:" + min + ", max:" + max + ", current:" + current + "]";
    }
}
