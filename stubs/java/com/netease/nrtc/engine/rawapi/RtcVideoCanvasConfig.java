// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): which canvas shows which user's video.
package com.netease.nrtc.engine.rawapi;

public final class RtcVideoCanvasConfig {
    public long uid;
    public RtcVideoCanvas canvas;
    public boolean mirror;
    public int scalingType;
}
