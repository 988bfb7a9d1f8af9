// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): a width and height.
package com.netease.nrtc.base;

public final class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
