// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the video resolutions by index.
package com.netease.nrtc.video2.engine;

public final class ResolutionTable {

    private static final VideoResolution[] TABLE = {
            new VideoResolution(176, 144),
            new VideoResolution(320, 180),
            new VideoResolution(320, 240),
            new VideoResolution(352, 288),
            new VideoResolution(480, 270),
            new VideoResolution(480, 360),
            new VideoResolution(640, 360),
            new VideoResolution(640, 480),
            new VideoResolution(960, 540),
            new VideoResolution(960, 720),
            new VideoResolution(1280, 720),
            new VideoResolution(1920, 1080),
    };

    /** 超出范围的下标取最近的一档 */
    public static VideoResolution get(int index) {
        return TABLE[Math.max(0, Math.min(TABLE.length - 1, index))];
    }
}
