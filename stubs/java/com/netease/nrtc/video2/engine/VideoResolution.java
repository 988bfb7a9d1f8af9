// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): a video resolution of the resolution table.
package com.netease.nrtc.video2.engine;

public final class VideoResolution {
    public final int width;
    public final int height;

    VideoResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
