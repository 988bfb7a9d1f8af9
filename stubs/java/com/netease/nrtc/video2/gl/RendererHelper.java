// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// the scaling types of its video renderer.
package com.netease.nrtc.video2.gl;

public final class RendererHelper {

    public static final class ScalingType {
        public static final int SCALE_ASPECT_FIT = 0;
        public static final int SCALE_ASPECT_FILL = 1;
        public static final int SCALE_ASPECT_BALANCED = 2;
    }
}
